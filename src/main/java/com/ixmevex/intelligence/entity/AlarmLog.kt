/*
 * Alarm record without unit, type name or attached lists; device and event may be null.
 */
package com.ixmevex.intelligence.entity

data class AlarmLog(
    val id: Int,
    val org_id: Int,
    var device: String? = null,
    var event: String? = null,
    val triggertime: String,
    val flag: String,
    val value: String,
    val ecode: String,
    val t: String
)
