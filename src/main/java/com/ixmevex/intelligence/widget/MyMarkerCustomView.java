package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.SmallType;

import java.util.List;

/**
 * Marker of the custom statistics charts: the time label of the entry's x over the value. With a
 * list of small types, the highlighted data set's type gives the name and unit; otherwise the one
 * unit given is used. The layout needs a TextView with id tvContent.
 */
public class MyMarkerCustomView extends MarkerView {
    private final TextView tvContent;
    private final List<String> times;
    private List<SmallType> smallTypes;
    private String unit = "";

    public MyMarkerCustomView(Context context, int layoutResource, List<SmallType> smallTypes, List<String> times) {
        super(context, layoutResource);
        this.tvContent = findViewById(R.id.tvContent);
        this.smallTypes = smallTypes;
        this.times = times;
    }

    public MyMarkerCustomView(Context context, int layoutResource, List<String> times, String unit) {
        super(context, layoutResource);
        this.tvContent = findViewById(R.id.tvContent);
        this.times = times;
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = (int) e.getX();
        String time = times != null && index >= 0 && index < times.size() ? times.get(index) : "";
        String value = e.getY() + unit;
        if (smallTypes != null && highlight != null) {
            int dataSet = highlight.getDataSetIndex();
            if (dataSet >= 0 && dataSet < smallTypes.size()) {
                SmallType type = smallTypes.get(dataSet);
                value = type.getName() + ":" + e.getY() + (type.getUnit() == null ? "" : type.getUnit());
            }
        }
        tvContent.setText(time + "\n" + value);
        super.refreshContent(e, highlight);
    }
}
