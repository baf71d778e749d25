/*
 * Labels left-axis values with the sensor type's unit after dropping the fraction, so 25.7f reads
 * as 25 followed by type.unit.
 */
package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.ixmevex.intelligence.entity.SmallType

/**
 * 图标纵坐标显示单位
 */
internal class SmallTypeUnitFormatter(private val type: SmallType) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return "${value.toString().split(".")[0]}${type.unit}"
    }
}
