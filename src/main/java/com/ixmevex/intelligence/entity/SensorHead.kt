/*
 * Holds three optional DataSensor lists, each defaulting to null.
 */
package com.ixmevex.intelligence.entity

data class SensorHead(
    var d: List<DataSensor>? = null,
    var m: List<DataSensor>? = null,
    var y: List<DataSensor>? = null
)
