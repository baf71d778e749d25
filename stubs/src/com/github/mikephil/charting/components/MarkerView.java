// Plain stand-in of MPAndroidChart 3.0.x's MarkerView (com.github.mikephil.charting.components): a layout shown
// over a selected value. It inflates the layout it is given; refreshContent lays it out for the new content.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {
    private final MPPointF offset = new MPPointF();
    private Chart chartView;

    public MarkerView(Context context) {
        super(context);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // MPAndroidChart also measures and lays out the inflated view here; this stub leaves that
        // to refreshContent.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public MPPointF getOffset() {
        return offset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setChartView(Chart chart) {
        // Held strongly; MPAndroidChart keeps only a weak reference.
        chartView = chart;
    }

    public Chart getChartView() {
        return chartView;
    }
}
