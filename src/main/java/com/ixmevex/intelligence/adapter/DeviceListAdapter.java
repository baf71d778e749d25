/*
 * Lists added devices in a ListView, giving each row a name, an icon and a delete button. getView
 * reuses rows through a view holder kept in the view's tag. It looks up the device's type_code in
 * a type list cached as JSON under "typeList" in shared preferences, and when the type matches it
 * loads the device's online icon with Glide or falls back to a default drawable. The delete button
 * removes that row's item from the shared data list and redraws the list.
 */
package com.ixmevex.intelligence.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.TypeBean;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.SpUtils;

import com.bumptech.glide.Glide;
import entity.DeviceBean;

import java.util.List;

/**
 * 设备列表的适配器
 */
public class DeviceListAdapter extends BaseListAdapter<DeviceBean.InfoBean> {

    public DeviceListAdapter(List<DeviceBean.InfoBean> deviceBeanList) {
        super(deviceBeanList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        if (null == convertView) {
            // Rows are inflated with the application context and no parent; the holder caches the
            // three child views so that later binds skip findViewById.
            convertView = View.inflate(CommonUtils.getAppContext(), R.layout.item_addevice, null);
            viewHolder = new DeviceViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(2131296541);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.device_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }
        DeviceBean.InfoBean infoBean = data.get(position);
        String fullname = infoBean.getName();
        // An empty name leaves the row's name blank.
        if (!TextUtils.isEmpty(fullname)){
            viewHolder.name.setText(fullname);
        } else {
            viewHolder.name.setText("");
        }
        String type_code = infoBean.getType_code();
        // The cached JSON is read from preferences and parsed again on every getView call, once
        // for each row drawn.
        Gson gsonHelper = new Gson();
        String json = SpUtils.getString(CommonUtils.getAppContext(), "typeList", "");
        if (!TextUtils.isEmpty(json)){
            TypeBean typeBean = gsonHelper.fromJson(json, TypeBean.class);
            List<TypeBean.InfoBean> typeInfo = typeBean.getInfo();
            for (TypeBean.InfoBean infoBean1: typeInfo
                 ) {
                // Only a type whose code equals the device's type_code changes the icon: a
                // non-empty online_icon URL is loaded by Glide, otherwise the default drawable is
                // used. Calling equals on getCode() needs each cached type to have a non-null
                // code.
                if (infoBean1.getCode().equals(type_code)){
                    String online_icon = infoBean.getOnline_icon();
                    if (!TextUtils.isEmpty(online_icon)){
                        Glide.with(CommonUtils.getAppContext()).load(online_icon).into(viewHolder.icon);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.device_icon2);
                    }
                }
            }
        } else {
            // With no cached type list, every device gets the default icon.
            viewHolder.icon.setImageResource(R.drawable.device_icon2);
        }
        //删除按钮
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public static class DeviceViewHolder {
        ImageView icon;
        TextView name;
        ImageView deleteButton;
    }
}
