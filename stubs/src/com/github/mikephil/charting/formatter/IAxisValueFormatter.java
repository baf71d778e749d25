// Stand-in of MPAndroidChart 3.0.x's IAxisValueFormatter (com.github.mikephil.charting.formatter): the app's axis label formatters.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
