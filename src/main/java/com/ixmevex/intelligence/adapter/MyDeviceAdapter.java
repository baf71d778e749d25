/*
 * Shows one row per device, putting the device's name into item_monitor_list's text view; a
 * recycled row is reused as is, and because no holder is cached, the text view is looked up again
 * on every call.
 */
package com.ixmevex.intelligence.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmevex.intelligence.R;

import entity.DeviceBean;

import java.util.List;

/**
 * Device names in the monitor screen's drawer, one row per device.
 */
public class MyDeviceAdapter extends BaseListAdapter<DeviceBean.InfoBean> {

    public MyDeviceAdapter(List<DeviceBean.InfoBean> devices) {
        super(devices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monitor_list, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_item_name);
        name.setText(data.get(position).getName());
        return convertView;
    }
}
