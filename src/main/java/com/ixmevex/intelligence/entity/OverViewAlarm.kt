package com.ixmevex.intelligence.entity

/**
 * Both lists default to null, not empty, so readers must null-check them.
 */
data class OverViewAlarm(
    var alarms: List<ViewDevice>? = null,
    var alarmsMonth: List<AlarmsMonth>? = null
)
