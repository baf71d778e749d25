/*
 * Turns an x position into the time at that index in timeList, truncating toward zero; indices
 * from timeList.size - 1 upward give an empty label.
 */
package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.util.ArrayList

internal class TimeLabelFormatter(private val timeList: ArrayList<String>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val i = value.toInt()
        return if (i < timeList.size - 1) {
            "${timeList[i]}"
        } else ""
    }
}
