/*
 * Feeds a spinner from one of three lists: sources, devices or types. The closed spinner shows
 * each item's name through getView and the item_add_map_markerspinner_closed layout. The open list
 * shows each item's toString through getDropDownView and the item_add_map_markerspinner layout.
 * Each row is inflated once, gets a ButterKnife holder stored as its tag, and is reused when
 * Android passes it back.
 */
package com.ixmevex.intelligence.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.SourceBean;
import com.ixmevex.intelligence.entity.TypeBean;

import entity.DeviceBean;

import java.util.List;

public class AddMarkerSpinnerAdapter extends BaseAdapter {

    /**
     * Only one of the three lists is read at a time: the first non-null one in the order source,
     * device, type.
     */
    private List<SourceBean> sourceItems;
    private List<DeviceBean.InfoBean> deviceItems;
    private List<TypeBean.InfoBean> typeItems;

    /**
     * With both lists given, sourceItems wins everywhere, and deviceItems is read only when
     * sourceItems is null.
     */
    public AddMarkerSpinnerAdapter(List<DeviceBean.InfoBean> deviceItems, List<SourceBean> sourceItems) {
        this.deviceItems = deviceItems;
        this.sourceItems = sourceItems;
    }

    public AddMarkerSpinnerAdapter(List<TypeBean.InfoBean> typeItems) {
        this.typeItems = typeItems;
    }

    @Override
    public int getCount() {
        if (sourceItems != null) {
            return sourceItems.size();
        } else if (deviceItems != null) {
            return deviceItems.size();
        } else if (typeItems != null) {
            return typeItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns items from sourceItems before deviceItems, and skips a list that is empty. The
        // result is null only when every list is null or empty.
        if (sourceItems != null && sourceItems.size() != 0) {
            return sourceItems.get(position);
        } else if (deviceItems != null && deviceItems.size() != 0) {
            return deviceItems.get(position);
        } else if (typeItems != null && typeItems.size() != 0) {
            return typeItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // First use of this row: inflate the closed layout and bind a new holder to it.
            convertView = View.inflate(parent.getContext(), R.layout.item_add_map_markerspinner_closed, null);
            //利用subView找到内部的控件
            holder = new ViewHolder(convertView);
            //把封装好的ViewHolder对象与convertView对象绑定在一起
            //第一次进来的时候给convertView设置tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused row still shows the previous item's name, so it is cleared before the new name
        // is set.
        holder.mTextView.setText("");
        if (sourceItems != null) {
            String name = sourceItems.get(position).getName();
            // An empty name leaves the TextView blank.
            if (!TextUtils.isEmpty(name)) {
                holder.mTextView.setText(name);
            }
        } else if (deviceItems != null) {
            String name = deviceItems.get(position).getName();
            if (!TextUtils.isEmpty(name)) {
                holder.mTextView.setText(name);
            }
        } else if (typeItems != null) {
            String name = typeItems.get(position).getName();
            if (!TextUtils.isEmpty(name)) {
                holder.mTextView.setText(name);
            }
        }

        return convertView;
    }

    /**
     * Drop-down rows use their own layout and holder type, which buildView creates.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    /**
     * Unlike getView, it shows the item's toString and does not check for blank text.
     */
    private View buildView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_add_map_markerspinner, null);
            holder = new ViewHolder1(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }
        // These checks follow the order of getCount, so with device and source both set, the
        // source item's toString is shown.
        if (sourceItems != null) {
            holder.mTv1.setText(sourceItems.get(position).toString());
        } else if (deviceItems != null) {
            holder.mTv1.setText(deviceItems.get(position).toString());
        } else if (typeItems != null) {
            holder.mTv1.setText(typeItems.get(position).toString());
        }
        return convertView;
    }

    /**
     * ButterKnife fills mTextView from the row view when the holder is constructed.
     */
    static class ViewHolder {
        @BindView(R.id.tv_interest_spinner_item)
        TextView mTextView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ButterKnife fills mTv1 from the drop-down row view when the holder is constructed.
     */
    class ViewHolder1 {
        @BindView(R.id.tv_interest_spinner_open_item)
        TextView mTv1;

        ViewHolder1(View view) {
            ButterKnife.bind(this, view);
        }


    }
}
