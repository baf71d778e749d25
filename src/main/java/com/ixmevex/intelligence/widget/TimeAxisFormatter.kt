/*
 * Turns an x-axis position into an HH:mm:ss label: the position is truncated to an index into
 * charts, and that entry's time, multiplied by 1000, is formatted; an index outside the list
 * throws.
 */
package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.ixmevex.intelligence.entity.ChartsData
import com.ixmevex.intelligence.utils.CommonUtils
import java.text.SimpleDateFormat
import java.util.Locale

class TimeAxisFormatter(private val charts: MutableList<ChartsData>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val result = this.charts[value.toInt()].time
        return CommonUtils.formatTimestampWith((result * 1000).toString(),SimpleDateFormat("HH:mm:ss", Locale.getDefault()))
    }
}
