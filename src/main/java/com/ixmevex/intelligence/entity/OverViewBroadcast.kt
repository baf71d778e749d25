/*
 * Holds a count and an optional list, and the count is stored on its own rather than taken from
 * the list size.
 */
package com.ixmevex.intelligence.entity

data class OverViewBroadcast(var broadCnt: Int = 0, var broads: List<ViewDevice>? = null)
