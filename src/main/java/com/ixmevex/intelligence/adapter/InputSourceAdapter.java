/*
 * Shows a mixed list in which each item may be one of several entity types. getView picks a branch
 * by the item's runtime type, which fills the name text and decides whether the delete icon shows.
 * Rows are recycled through a holder kept in the view's tag. Tapping the icon reports the row
 * position to the listener given to setDeleteListener, if there is one. Items of any other type
 * leave the text and icon as the recycled row last had them.
 */
package com.ixmevex.intelligence.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.DetecDevice;
import com.ixmevex.intelligence.entity.InputSourceResult;
import com.ixmevex.intelligence.entity.SelectResource;
import com.ixmevex.intelligence.entity.SensorSource;
import com.ixmevex.intelligence.entity.SmallType;
import com.ixmevex.intelligence.entity.SourceBean;
import com.ixmevex.intelligence.utils.SensorTypeRepository;

import entity.DeviceBean;
import entity.DeviceInputBean;

import java.util.List;

public class InputSourceAdapter extends BaseListAdapter {

    public InputSourceAdapter(List dataList) {
        super(dataList);
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped; removing the item is
     * left to the receiver.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Null until setDeleteListener is called; taps are ignored while it is null.
     */
    private OnDeleteListener deleteListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is inflated and bound only for new rows; recycled rows reuse the one stored in
        // their tag, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131493082, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = data.get(position);

        // Types are tested in order and only the first match applies; in the first two branches a
        // null or empty name becomes blank text.
        if (object instanceof SelectResource.InfoBean) {
            holder.mIvDel.setVisibility(View.VISIBLE);
            String name = ((SelectResource.InfoBean) data.get(position)).getName();
            holder.mTvName.setText(TextUtils.isEmpty(name) ? "" : name);
        } else if (object instanceof InputSourceResult.ResultBean.ListBean) {
            String name = ((InputSourceResult.ResultBean.ListBean) data.get(position)).getName();
            holder.mIvDel.setVisibility(View.GONE);
            holder.mTvName.setText(TextUtils.isEmpty(name) ? "" : name);
        } else if (object instanceof SourceBean) {
            SourceBean sourceBean = (SourceBean) object;
            String types = sourceBean.getName();
            List<SourceBean> sourceList = sourceBean.getChildren();
            if (sourceList == null) {
                holder.mTvName.setText(TextUtils.isEmpty(types) ? "" : types);
            } else {
                StringBuilder builder = new StringBuilder();
                int size = sourceList.size();
                for (int j = 0; j < size; j++) {
                    if (j == size - 1) {
                        builder.append(sourceList.get(j).getName());
                    } else {
                        builder.append(sourceList.get(j).getName()).append(",");
                    }
                }
                holder.mTvName.setText(types + ":" + builder.toString());
            }
        } else if (object instanceof DeviceBean.InfoBean) {
            String camera = ((DeviceBean.InfoBean) object).getName();
            holder.mTvName.setText(camera);
            holder.mIvDel.setVisibility(View.VISIBLE);
        } else if (object instanceof DetecDevice) {
            String camera = ((DetecDevice) object).getName();
            holder.mTvName.setText(camera);
            holder.mIvDel.setVisibility(View.GONE);
        } else if (object instanceof SensorSource) {
            SensorSource sensorSource = (SensorSource) object;
            String name = sensorSource.getFullname();
            SmallType type = SensorTypeRepository.INSTANCE.findSmallType(sensorSource.getT());
            String unit = "";
            if (type != null) {
                unit = type.getUnitName();
            }
            holder.mTvName.setText(name + "  " + unit);
            holder.mIvDel.setVisibility(View.VISIBLE);
        } else if (object instanceof String) {
            String camera = (String) object;
            holder.mTvName.setText(camera);
            holder.mIvDel.setVisibility(View.VISIBLE);
        } else if (object instanceof DeviceInputBean.InfoBean.VideoBean) {
            String name = ((DeviceInputBean.InfoBean.VideoBean) object).getName();
            holder.mTvName.setText(name);
            holder.mIvDel.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind, so the captured position matches the item this
        // recycled row now shows.
        holder.mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });

        return convertView;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Holds one row's name and delete-icon views, bound through ButterKnife when the holder is
     * created.
     */
    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.iv_del)
        ImageView mIvDel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
