/*
 * Formats chart value labels by hiding zero values and keeping only the digits before the decimal
 * point, so 12.0 shows as "12".
 */
package com.ixmevex.intelligence.statistic.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object LabelFormatter : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return if (value == 0.0f) {
            ""
        } else value.toString().split(".")[0]
    }
}
