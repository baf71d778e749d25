// Stand-in of MPAndroidChart 3.0.x's ChartData (com.github.mikephil.charting.data): the data sets of a chart.
// Value settings made here go to every data set, as in the library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> dataSets;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    // No bounds are cached from the entries, so there is nothing to recompute.
    public void notifyDataChanged() {
    }

    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    // Text colour is styling only.
    public void setValueTextColor(int color) {
    }

    /** The entry of the highlighted data set whose x equals the highlight's x, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() >= dataSets.size()) {
            return null;
        }
        T set = dataSets.get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }
}
