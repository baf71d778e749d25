/*
 * Wraps an optional read-only list of items of any type T, null by default.
 */
package com.ixmevex.intelligence.entity

data class Data<T>(
    val info: List<T>? = null
)
