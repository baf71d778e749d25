/*
 * Immutable holder of two integers and a total string.
 */
package com.ixmevex.intelligence.entity

data class SensorOverview(
    val k: Int,
    val cnt: Int,
    val total: String
)
