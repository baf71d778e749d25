// Plain stand-in of MPAndroidChart 3.0.x's ViewPortHandler (com.github.mikephil.charting.utils): the drawing
// area handed to value formatters. Nothing is drawn, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
