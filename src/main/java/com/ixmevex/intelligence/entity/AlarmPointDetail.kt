/*
 * Alarm point with remark, detection devices and maps; both lists stay null until set.
 */
package com.ixmevex.intelligence.entity

data class AlarmPointDetail(
    val id: Int,
    var name: String? = null,
    var remark: String? = null,
    var lng: String? = null,
    var lat: String? = null,
    var devices: List<DetecDevice>?=null,
    var maps: List<AlarmPointMap>?=null
)
