/*
 * Pairs a text value with an Int color, which default to null and 0.
 */
package com.ixmevex.intelligence.entity

data class PieLabelItem(var value: String? = null, var color: Int = 0)
