// Stand-in of MPAndroidChart 3.0.x's YAxis (com.github.mikephil.charting.components).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private final AxisDependency axisDependency;

    public YAxis(AxisDependency position) {
        axisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /**
     * Empty here; MPAndroidChart stores the flag for drawing.
     */
    public void setDrawZeroLine(boolean enabled) {
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
