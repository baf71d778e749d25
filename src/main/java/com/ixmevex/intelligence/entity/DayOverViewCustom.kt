/*
 * A data class holding an id, string fields, twenty-four strings h0 to h23 and a nullable list of
 * doubles, all part of its generated equals, hashCode and copy.
 */
package com.ixmevex.intelligence.entity

data class DayOverViewCustom(
    val id: Int,
    val flag: String,
    val t: String,
    val day: String,
    val h0: String,
    val h1: String,
    val h2: String,
    val h3: String,
    val h4: String,
    val h5: String,
    val h6: String,
    val h7: String,
    val h8: String,
    val h9: String,
    val h10: String,
    val h11: String,
    val h12: String,
    val h13: String,
    val h14: String,
    val h15: String,
    val h16: String,
    val h17: String,
    val h18: String,
    val h19: String,
    val h20: String,
    val h21: String,
    val h22: String,
    val h23: String,
    var datas: MutableList<Double>? = null
)
