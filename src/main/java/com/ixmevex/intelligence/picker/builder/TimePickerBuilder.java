package com.ixmevex.intelligence.picker.builder;

import android.content.Context;

import com.ixmevex.intelligence.picker.listener.OnTimeSelectListener;
import com.ixmevex.intelligence.picker.view.TimePicker;

import java.util.Calendar;

/**
 * Collects the columns, range, start date and labels of a time picker and builds it. By default
 * year, month and day are shown, the range is open, the start date is now and only the middle row
 * carries the label.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;
    private String[] labels = {"年", "月", "日", "时", "分", "秒"};
    private boolean centerLabel = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param type which of year, month, day, hour, minute, second are shown
     */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /**
     * Either end may be null to leave that side open.
     */
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /**
     * @param centerLabel true shows the label only on the middle row, false on every row
     */
    public TimePickerBuilder setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    public TimePicker build() {
        return new TimePicker(context, listener, type, date, startDate, endDate, labels, centerLabel);
    }
}
