// Stand-in of MPAndroidChart 3.0.x's Legend (com.github.mikephil.charting.components). Like the library's legend
// renderer, computeLegend fills the labels and colours from the chart data: one per slice of a pie, one per
// data set otherwise.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    private int[] colors = new int[0];
    private String[] labels = new String[0];
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private boolean wordWrapEnabled;

    public void computeLegend(ChartData<?> data) {
        List<String> labelList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        for (IDataSet<?> set : data.getDataSets()) {
            if (set instanceof IPieDataSet) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    // MPAndroidChart also appends the set's non-null label as a colourless entry;
                    // here only slices are added.
                    labelList.add(((PieEntry) set.getEntryForIndex(i)).getLabel());
                    colorList.add(set.getColor(i));
                }
            } else {
                // MPAndroidChart adds one entry per stack label for stacked bars and one per
                // colour for multi-colour sets; here there is one per set.
                labelList.add(set.getLabel());
                colorList.add(set.getColor());
            }
        }
        labels = labelList.toArray(new String[0]);
        colors = new int[colorList.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = colorList.get(i);
        }
    }

    public int[] getColors() {
        return colors;
    }

    public String[] getLabels() {
        return labels;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public float getFormSize() {
        return formSize;
    }

    /**
     * Kept in dp; MPAndroidChart converts it to pixels.
     */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public void setDrawInside(boolean value) {
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }
}
