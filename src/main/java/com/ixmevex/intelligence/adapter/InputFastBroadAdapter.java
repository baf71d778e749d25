/*
 * Adapter for InputFastBroad rows whose convert sets no views, so each row shows its layout
 * exactly as inflated, whatever the item holds.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.entity.InputFastBroad;

import java.util.List;

public class InputFastBroadAdapter extends BaseQuickAdapter<InputFastBroad, BaseViewHolder> {
    public InputFastBroadAdapter(int layoutResId, @Nullable List<InputFastBroad> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputFastBroad item) {
    }
}
