/*
 * Pairs a display name with an icon value held as an Int.
 */
package com.ixmevex.intelligence.entity

data class FunctionItem constructor(var name: String,var icon:Int)
