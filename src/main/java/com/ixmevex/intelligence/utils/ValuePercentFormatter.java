/*
 * Formats MPAndroidChart values as percentages for both axis labels and data labels, with one
 * shared DecimalFormat.
 */
package com.ixmevex.intelligence.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * 自定义的百分数显示格式
 */

public class ValuePercentFormatter implements IValueFormatter, IAxisValueFormatter {

    protected DecimalFormat format;

    public ValuePercentFormatter() {
        // Pattern gives one decimal place with grouping, so 12345.67 becomes "12,345.7"; the
        // separators follow the default locale.
        format = new DecimalFormat("###,###,##0.0");
    }

    // 坐标轴标签：数值后加百分号
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value) + " %";
    }

    // 数据标签：条目值加上括号内的百分比
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The entry's y value is truncated to int and shown before the bracketed percentage, so y
        // 7.9 with value 33.33 gives "7(33.3 %)".
        int index = (int) entry.getY();
        return index + "(" + format.format(value) + " %)";
    }

}
