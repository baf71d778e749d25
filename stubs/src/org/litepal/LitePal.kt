package org.litepal

import android.content.Context
import org.litepal.crud.LitePalDB
import org.litepal.crud.LitePalSupport

/**
 * Replacement for LitePal 3 (org.litepal, not served): the static entry points the app calls.
 * Rows live in SQLite; table and column naming is in org.litepal.crud.LitePalDB.
 */
object LitePal {

    @JvmStatic
    fun initialize(context: Context) {
        LitePalDB.initialize(context)
    }

    @JvmStatic
    fun <T> findAll(modelClass: Class<T>): MutableList<T> = LitePalDB.find(modelClass, null, null, null)

    /** conditions: a where clause with "?" placeholders, then its arguments. */
    @JvmStatic
    fun where(vararg conditions: String?): FluentQuery = FluentQuery(arrayOf(*conditions))

    @JvmStatic
    fun deleteAll(modelClass: Class<*>, vararg conditions: String?): Int =
            LitePalDB.delete(modelClass, arrayOf(*conditions))

    @JvmStatic
    fun <T : LitePalSupport> saveAll(collection: Collection<T>): Boolean = LitePalDB.saveAll(collection)
}

/**
 * Replacement for LitePal 3 (org.litepal, not served): a query built by LitePal.where.
 */
class FluentQuery internal constructor(private val conditions: Array<String?>) {

    fun <T> find(modelClass: Class<T>): MutableList<T> = LitePalDB.find(modelClass, conditions, null, null)
}
