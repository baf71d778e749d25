/*
 * Binds fast-broadcast output devices as selectable rows. Each row gets its name, an icon chosen
 * by type 1 versus any other type, and a highlight that follows the item's check flag.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.FastBroadOutBean;

import java.util.List;

public class FastBroadOutAdapter extends BaseQuickAdapter<FastBroadOutBean, BaseViewHolder> {
    public FastBroadOutAdapter(int layoutResId, @Nullable List<FastBroadOutBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FastBroadOutBean item) {
        helper.setText(R.id.fullname,item.getName());
        // setGone with isCheck() shows this view only while the item is checked.
        helper.setGone(2131296780,item.isCheck());
        helper.setImageResource(R.id.item_device_icon,item.getType()==1?R.drawable.icon_device1:R.drawable.icon_device);
        // Unchecked items reset the background to color 0, which is fully transparent, so a reused
        // row loses an earlier highlight.
        if(item.isCheck()){
            helper.setBackgroundRes(R.id.control_layout,R.drawable.check);
        }else {
            helper.setBackgroundColor(R.id.control_layout,0);
        }

    }
}
