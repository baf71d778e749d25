package com.ixmevex.intelligence.ui.fragment

import com.ixmevex.intelligence.utils.CommonUtils
import java.io.File

/**
 * Deletes what the app keeps in its cache directories (internal and external).
 */
object CacheCleaner {

    fun clear() {
        val context = CommonUtils.getAppContext()
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
