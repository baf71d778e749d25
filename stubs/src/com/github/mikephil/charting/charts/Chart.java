// Plain stand-in of MPAndroidChart 3.0.x's Chart (com.github.mikephil.charting.charts), a renderer: a plain View
// that holds the data, components, marker and listener the app sets and draws nothing. Touch, animation
// and layout settings are accepted and dropped. highlightValue(h, true) calls the listener, as a tap on
// a value would.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Only the legend is rebuilt here; MPAndroidChart's charts also recompute value ranges, axes
     * and offsets.
     */
    public void notifyDataSetChanged() {
        if (data != null) {
            legend.computeLegend(data);
        }
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Selects the value h points at (none for null) and, if asked, tells the listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        // No highlight is kept and nothing is redrawn, unlike MPAndroidChart, which stores the
        // highlight for drawing and invalidates the view.
        Entry e = h == null || data == null ? null : data.getEntryForHighlight(h);
        if (callListener && selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    /**
     * Stored as given; MPAndroidChart clamps it, raising negatives to 0 and lowering 1 or more to
     * 0.999.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setNoDataText(String text) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }
}
