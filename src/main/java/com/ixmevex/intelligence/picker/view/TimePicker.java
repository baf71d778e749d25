package com.ixmevex.intelligence.picker.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmevex.intelligence.contrarywind.view.WheelView;
import com.ixmevex.intelligence.picker.listener.OnTimeSelectListener;
import com.ixmevex.intelligence.wheel.data.WheelAdapter;
import com.ixmevex.intelligence.wheel.gesture.WheelItemListener;

import java.util.Calendar;

/**
 * Time picker with one wheel each for year, month, day, hour, minute and second. type[i] hides
 * wheel i; a hidden wheel keeps the value it opened with (setDate, else now). The day wheel
 * follows the chosen year and month. A picked time outside the range is moved to the nearest end
 * of the range.
 */
public class TimePicker extends BasePicker {
    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] minValues = new int[6];

    public TimePicker(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                      Calendar startDate, Calendar endDate, String[] labels, boolean centerLabel) {
        super(context, "");
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        Calendar current = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        current = clamp(current);
        int startYear = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        int endYear = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        int[] values = {current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1, current.get(Calendar.DAY_OF_MONTH),
                current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE), current.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            WheelView wheel = new WheelView(context);
            minValues[i] = ranges[i][0];
            wheel.setAdapter(new NumberAdapter(ranges[i][0], ranges[i][1]));
            wheel.setCurrentItem(values[i] - ranges[i][0]);
            if (labels != null && labels.length > i) {
                wheel.setLabel(labels[i]);
            }
            wheel.isCenterLabel(centerLabel);
            if (type != null && type.length > i && !type[i]) {
                wheel.setVisibility(View.GONE);
            }
            wheels[i] = wheel;
            wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        WheelItemListener dayUpdater = new WheelItemListener() {
            @Override
            public void onItemSelected(int i) {
                updateDays();
            }
        };
        wheels[0].setOnItemSelectedListener(dayUpdater);
        wheels[1].setOnItemSelectedListener(dayUpdater);
        updateDays();
    }

    private int value(int i) {
        return minValues[i] + wheels[i].getCurrentItem();
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(value(0), value(1) - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(value(2), days);
        wheels[2].setAdapter(new NumberAdapter(1, days));
        wheels[2].setCurrentItem(day - 1);
    }

    private Calendar clamp(Calendar calendar) {
        if (startDate != null && calendar.before(startDate)) {
            return (Calendar) startDate.clone();
        }
        if (endDate != null && calendar.after(endDate)) {
            return (Calendar) endDate.clone();
        }
        return calendar;
    }

    @Override
    protected void onConfirm(View v) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        if (listener != null) {
            listener.onTimeSelect(clamp(picked).getTime(), v);
        }
    }

    private static final class NumberAdapter implements WheelAdapter<Integer> {
        private final int min;
        private final int max;

        NumberAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemCount() {
            return max - min + 1;
        }

        @Override
        public Integer getItem(int i) {
            return min + i;
        }
    }
}
