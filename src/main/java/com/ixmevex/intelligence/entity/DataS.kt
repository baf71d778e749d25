/*
 * Pairs a Long time with a required, mutable list of Sense entries.
 */
package com.ixmevex.intelligence.entity

data class DataS(
    val time: Long,
    val sense: MutableList<Sense>
)
