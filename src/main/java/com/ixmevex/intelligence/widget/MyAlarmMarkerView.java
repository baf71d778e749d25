package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.ChartsData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Marker of the alarm detail curve. An entry's x is its index in the chart data, whose time (in
 * seconds) is shown as HH:mm:ss over the value with the unit. The layout needs a TextView with id
 * tvContent.
 */
public class MyAlarmMarkerView extends MarkerView {
    private final TextView tvContent;
    private final List<ChartsData> charts;
    private final String unit;

    public MyAlarmMarkerView(Context context, int layoutResource, List<ChartsData> charts, String unit) {
        super(context, layoutResource);
        this.tvContent = findViewById(R.id.tvContent);
        this.charts = charts;
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = (int) e.getX();
        String time = "";
        if (charts != null && index >= 0 && index < charts.size()) {
            time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(charts.get(index).getTime() * 1000));
        }
        tvContent.setText(time + "\n" + e.getY() + unit);
        super.refreshContent(e, highlight);
    }
}
