package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixmevex.intelligence.R;

/**
 * Marker of the sensor statistics chart: the x value with the period suffix ("点", "号", "月")
 * over the value with the sensor's unit. The layout needs a TextView with id tvContent.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final String suffix;
    private final String unit;

    public MyMarkerView(Context context, int layoutResource, String suffix, String unit) {
        super(context, layoutResource);
        this.tvContent = findViewById(R.id.tvContent);
        this.suffix = suffix == null ? "" : suffix;
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText((int) e.getX() + suffix + "\n" + e.getY() + unit);
        super.refreshContent(e, highlight);
    }
}
