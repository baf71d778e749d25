// Stand-in of MPAndroidChart 3.0.x's PieData (com.github.mikephil.charting.data): one pie data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public IPieDataSet getDataSet() {
        return dataSets.get(0);
    }

    /** A pie highlight's x is the slice index. */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        int index = (int) highlight.getX();
        return index < getDataSet().getEntryCount() ? getDataSet().getEntryForIndex(index) : null;
    }
}
