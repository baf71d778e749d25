/*
 * Mutable data holder with two strings, a Long time and an optional string.
 */
package com.ixmevex.intelligence.entity

data class Sense(
    var t: String,
    var v: String,
    var time: Long,
    var n: String? = null
)
