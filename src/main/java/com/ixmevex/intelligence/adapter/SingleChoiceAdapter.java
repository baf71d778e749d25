/*
 * Shows single-choice options. Each row has a title and a CircleView whose checked state, like the
 * title color, follows the item's check flag; the choice lives in the items, so changing it means
 * updating the flags and binding again.
 */
package com.ixmevex.intelligence.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.entity.SingleChoiceItem;
import com.ixmevex.intelligence.widget.CircleView;

import java.util.List;

import com.ixmevex.intelligence.R;

public class SingleChoiceAdapter extends BaseQuickAdapter<SingleChoiceItem,BaseViewHolder> {
    public SingleChoiceAdapter(int layoutResId, @Nullable List<SingleChoiceItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleChoiceItem item) {
        helper.setText(R.id.title,item.getName());
        boolean check = item.isCheck();
        // Checked titles turn red and unchecked ones gray (#757575).
        helper.setTextColor(R.id.title,check? Color.RED: Color.parseColor("#757575"));
        CircleView circleView = helper.getView(R.id.icon);
        circleView.setCheck(check);
    }
}
