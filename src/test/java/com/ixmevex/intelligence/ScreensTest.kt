package com.ixmevex.intelligence

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.InflateException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Every activity of the manifest inflates its layout and binds its views, with a login stored. */
class ScreensTest : AppTest() {
    @Test
    fun everyScreenOfTheManifestFindsItsResourcesAndViews() {
        login()
        val broken = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .mapNotNull { info ->
                // a screen opened without the extras its caller gives may stop later; only what it lacks in res counts
                val error = runCatching { Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java)).use { it.setup() } }
                    .exceptionOrNull()
                generateSequence(error) { it.cause }.firstOrNull {
                    it is Resources.NotFoundException || it is InflateException || it.message?.startsWith("Required view") == true
                }?.let { "${info.name}: $it" }
            }
        assertEquals(emptyList<String>(), broken)
    }
}
