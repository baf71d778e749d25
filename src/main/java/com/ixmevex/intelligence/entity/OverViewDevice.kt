/*
 * Holds a device count beside an optional list, where deviceCnt is mutable but devices cannot be
 * reassigned.
 */
package com.ixmevex.intelligence.entity

data class OverViewDevice(var deviceCnt: Int = 0, val devices: List<ViewDevice>? = null)
