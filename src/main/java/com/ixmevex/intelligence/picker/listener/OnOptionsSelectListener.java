package com.ixmevex.intelligence.picker.listener;

import android.view.View;

/**
 * Called on confirm with the selected position of each column (unused columns give 0) and the
 * confirm button.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
