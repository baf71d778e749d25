/*
 * Pairs an optional DetecDevice list with an integer type, defaulting to null and 0.
 */
package com.ixmevex.intelligence.entity

data class MixSetting(var settings: List<DetecDevice>? = null, var type: Int = 0)
