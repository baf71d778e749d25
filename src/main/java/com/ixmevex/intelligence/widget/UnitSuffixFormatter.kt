/*
 * Formats an axis value as its whole-number text plus a fixed suffix, so 14.0f with suffix 点 reads
 * 14点.
 */
package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * 图表横坐标显示后缀
 */
internal class UnitSuffixFormatter(private val suffix: String) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return "${value.toString().split(".")[0]}$suffix"
    }
}
