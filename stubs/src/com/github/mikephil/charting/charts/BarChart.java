// Plain stand-in of MPAndroidChart 3.0.x's BarChart (com.github.mikephil.charting.charts). groupBars lays bars out
// for drawing only; the entries keep the x values the app gave them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }
}
