package com.ixmevex.intelligence.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.math.BigDecimal

/**
 * 转为整型过滤器
 */
internal object IntegerValueFormatter : IAxisValueFormatter {
    /**
     * Truncates toward zero, for example 3.9f gives "3". A value of -0.5f gives "-0", and 1e7
     * gives "10000000".
     */
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return BigDecimal(value.toString()).toPlainString().split(".")[0]
    }
}
