// Replacement of MPAndroidChart 3.0.x's ColorTemplate (com.github.mikephil.charting.utils): the colour the app uses.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
