/*
 * Shows details of one event from a String array: setData fills eight text views, and the duration
 * line covers the span from the event's start time until the moment setData runs. The duration is
 * not refreshed afterwards, so reopening the same dialog shows the value from the last setData
 * call.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.screen.ScreenCallback;
import com.ixmevex.intelligence.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventDetailDialog extends BaseDialog {
    private TextView nameText;
    private TextView serialNoText;
    private TextView locationText;
    private TextView typeText;
    private TextView durationText;
    private TextView levelText;
    private TextView contentText;
    private TextView idText;

    public EventDetailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.dialog_event_detail, null);
        setContentView(view);
        ImageView close = view.findViewById(R.id.close);
        nameText = view.findViewById(R.id.event_name);
        // Several fields are bound to views whose ids differ from the field names; fillTexts
        // writes by field, so data[1] lands in the view with id address, data[2] in id, data[3] in
        // type and data[7] in earlyWarningContent.
        idText = view.findViewById(R.id.address);
        serialNoText = view.findViewById(R.id.id);
        locationText = view.findViewById(R.id.type);
        durationText = view.findViewById(R.id.trigger_time);
        levelText = view.findViewById(R.id.level);
        contentText = view.findViewById(R.id.desc);
        typeText = view.findViewById(R.id.earlyWarningContent);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public BaseDialog setData(Object data) {
        fillTexts((String[]) data);
        return this;
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        return this;
    }

    /**
     * Needs eight entries in all; data[0] and data[7] share the deviceName format string.
     */
    private void fillTexts(String[] data) {
        nameText.setText(String.format(context.getString(R.string.deviceName), data[0]));
        idText.setText(data[1]);
        serialNoText.setText(data[2]);
        locationText.setText(data[3]);
        // data[4] must be in yyyy-MM-dd HH:mm:ss form, parsed with the default locale; the span
        // passed to formatElapsed runs from that start to the current time.
        Date startTime = CommonUtils.parseDate(data[4], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
        Date endTime = new Date();
        String during = CommonUtils.formatElapsed(endTime, startTime);
        durationText.setText(String.format(context.getString(R.string.event_detail_duration), during));
        levelText.setText(String.format(context.getString(R.string.event_detail_level), data[5]));
        contentText.setText(data[6]);
        typeText.setText(String.format(context.getString(R.string.deviceName), data[7]));
    }
}
