/*
 * Formats each bar value label for day data: exactly 0f, which also matches -0f, prints as "0",
 * and every other value goes through CommonUtils.formatFloat.
 */
package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.ixmevex.intelligence.utils.CommonUtils

internal object BarValueFormatter : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return if (value == 0f) {
            "0"
        } else {
            CommonUtils.formatFloat(value)
        }
    }

}
