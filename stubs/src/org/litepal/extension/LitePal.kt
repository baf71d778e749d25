package org.litepal.extension

import org.litepal.LitePal

/**
 * Replacement for LitePal 3's Kotlin extension (org.litepal.extension, not served):
 * LitePal.findAll<T>() for LitePal.findAll(T::class.java).
 */
inline fun <reified T> LitePal.findAll(): MutableList<T> = LitePal.findAll(T::class.java)
