/*
 * Tags an optional, null-by-default SensorOverview list with required time and type strings.
 */
package com.ixmevex.intelligence.entity

data class DataSensor(
    val time: String,
    val type: String,
    val data: MutableList<SensorOverview>? = null
)
