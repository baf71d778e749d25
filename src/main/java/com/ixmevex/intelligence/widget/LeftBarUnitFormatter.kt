/*
 * Rounds a left bar-axis value to the nearest integer, halves going up, and appends the
 * SmallType's unit, so 12.5f gives 13 followed by the unit.
 */
package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.ixmevex.intelligence.entity.SmallType

internal class LeftBarUnitFormatter(private val smallType: SmallType) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return "${Math.round(value)}${smallType.unit}"
    }
}
