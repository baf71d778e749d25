/*
 * Pairs two optional lists that both default to null rather than empty, so callers must check for
 * null.
 */
package com.ixmevex.intelligence.entity

data class OverViewAlarm(
    val alarms: List<ViewDevice>? = null,
    val alarmsMonth: List<AlarmsMonth>? = null
)
