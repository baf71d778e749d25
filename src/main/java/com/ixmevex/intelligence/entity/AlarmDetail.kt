/*
 * Carries one alarm's device, event, trigger time, flag, reading and unit, plus response and chart
 * lists that stay null until assigned.
 */
package com.ixmevex.intelligence.entity

import java.io.Serializable

data class AlarmDetail(
    val id: Int,
    val org_id: Int,
    val device: String,
    val event: String,
    val triggertime: String,
    val flag: String,
    val value: String,
    val ecode: String,
    val t: String,//设备类型
    val tname: String,
    val danwei: String,
    var response: List<Response>? = null,
    var charts: List<ChartsData>?=null
) : Serializable
