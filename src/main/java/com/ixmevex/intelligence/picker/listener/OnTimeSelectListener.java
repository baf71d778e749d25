package com.ixmevex.intelligence.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * Called on confirm with the picked time and the confirm button.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
