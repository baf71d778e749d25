/*
 * Formats the date chosen in the time picker as "yyyy-MM-dd HH:mm:ss" in the default locale and
 * writes it into the dialog's start-time field. The end-time picker uses that text as its lower
 * bound.
 */
package com.ixmevex.intelligence.widget;

import android.view.View;

import com.ixmevex.intelligence.picker.listener.OnTimeSelectListener;
import com.ixmevex.intelligence.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class StartTimeListener implements OnTimeSelectListener {
    final ResourceFilterDialog dialog;

    StartTimeListener(ResourceFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String formatDate = CommonUtils.formatDate(date, formatter);
        dialog.startTime.setText(formatDate);
    }
}
