/*
 * Binds device entries into a checkable list. Each row shows the device name and a checkbox that
 * mirrors the item's check flag, so a change of selection means changing the bean and binding the
 * row again.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import entity.DeviceBean;

import java.util.List;

import com.ixmevex.intelligence.R;

public class DeviceCheckAdapter extends BaseQuickAdapter<DeviceBean.InfoBean, BaseViewHolder> {
    public DeviceCheckAdapter(int layoutResId, @Nullable List<DeviceBean.InfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceBean.InfoBean item) {
        // A null or empty name becomes "", so a reused row never keeps the previous device's name.
        helper.setText(2131297050, TextUtils.isEmpty(item.getName())?"":item.getName());
        helper.setChecked(R.id.checkbox,item.isCheck());
    }
}
