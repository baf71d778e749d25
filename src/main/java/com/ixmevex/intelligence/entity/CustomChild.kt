/*
 * Holds one mutable entry of flag, t and a Double value, defaulting to empty strings and zero.
 */
package com.ixmevex.intelligence.entity

data class CustomChild(
    var flag: String = "",
    var t: String = "",
    var value: Double = 0.0
)
