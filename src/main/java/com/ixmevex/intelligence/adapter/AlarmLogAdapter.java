/*
 * Binds each AlarmLog to one list row by copying its device, its event and its trigger time into
 * three text views. The library's convert runs for every row it binds.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.AlarmLog;

import java.util.List;

public class AlarmLogAdapter extends BaseQuickAdapter<AlarmLog, BaseViewHolder> {
    public AlarmLogAdapter(int layoutResId, @Nullable List<AlarmLog> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmLog item) {
        helper.setText(2131296973,item.getDevice());
        helper.setText(2131296975,item.getEvent());
        // The trigger time is shown exactly as the getter returns it, with no date formatting
        // here.
        helper.setText(R.id.createtime,item.getTriggertime());
    }
}
