/*
 * Binds each PieLabelItem into a row holding a colored block and a text label, so a list of items
 * forms a color key. The color is applied as a plain background color, not a drawable.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.PieLabelItem;

import java.util.List;

public class PieLabelAdapter extends BaseQuickAdapter<PieLabelItem, BaseViewHolder> {
    public PieLabelAdapter(int layoutResId, @Nullable List<PieLabelItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PieLabelItem item) {
        // getColor() fills item_label_color, and getValue() goes into item_label_tv.
        helper.setBackgroundColor(R.id.item_label_color,item.getColor());
        helper.setText(R.id.item_label_tv,item.getValue());
    }
}
