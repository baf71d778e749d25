/*
 * Labels an x-axis value as its integer part followed by 时, so 13.7f gives "13时"; it is set on the
 * line chart's axis for day data.
 */
package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal object LineHourAxisFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val i = value.toInt()
        val str = StringBuilder()
        str.append(i)
        str.append("时")
        return str.toString()
    }

}
