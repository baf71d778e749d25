/*
 * Gives every RecyclerView item the same 10dp gap on all four sides, converted to pixels once when
 * the decoration is built.
 */
package com.ixmevex.intelligence.entity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixmevex.intelligence.utils.DensityUtils;

public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginDecoration(Context context) {
        float dpValue = 10.0F;
        this.margin = DensityUtils.dp2px(context,dpValue);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbouring items add up, so two adjacent items end up two margins apart:
        // 10dp + 10dp = 20dp.
        outRect.set(margin, margin, margin, margin);
    }
}
