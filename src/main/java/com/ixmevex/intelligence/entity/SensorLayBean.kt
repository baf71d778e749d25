/*
 * Pairs a SensorDataLayout with an integer in one mutable holder.
 */
package com.ixmevex.intelligence.entity

import com.ixmevex.intelligence.widget.SensorDataLayout

data class SensorLayBean(
    var mSensorDataLayout: SensorDataLayout,
    var which: Int
)
