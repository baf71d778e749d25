/*
 * Dialog listing organisations with a logo and a name, which reports the tapped row to an
 * ItemClickListener and then dismisses. initView builds the list and its adapter over orgList.
 * setData then sends a String to the title and anything else into orgList, which the adapter reads
 * in place.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.adapter.BaseListAdapter;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.screen.ScreenCallback;
import com.ixmevex.intelligence.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectFirmDialog extends BaseDialog {
    private TextView titleView;
    /**
     * Shared with FirmAdapter by reference and only ever refilled in place, so the adapter always
     * sees the current rows.
     */
    private List<LoginBean.Org> orgList;

    private FirmAdapter adapter;
    private ItemClickListener itemClickListener;

    public SelectFirmDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.dialog_select_firm, null);
        setContentView(view);

        ListView lvFirm = view.findViewById(R.id.lv_firm);
        titleView = view.findViewById(R.id.ll_child);

        if (null == orgList) {
            orgList = new ArrayList<>();
        }

        adapter = new FirmAdapter(orgList);
        lvFirm.setAdapter(adapter);
        lvFirm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }

                // Dismisses on every tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    private void setTitleText(String title) {
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
    }

    @Override
    public BaseDialog setData(Object data) {
        if (data instanceof String) {
            setTitleText((String) data);
        } else
            setOrgList((List<LoginBean.Org>) data);

        return this;
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        // The callback must also implement ItemClickListener, or this cast throws
        // ClassCastException.
        itemClickListener = (ItemClickListener) listener;
        return this;
    }

    /**
     * A null or empty result keeps the previous rows. This relies on initView having already
     * created orgList and adapter.
     */
    private void setOrgList(List<LoginBean.Org> result) {
        if (null != result && result.size() != 0) {
            orgList.clear();
            orgList.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's name and logo views, bound once by ButterKnife when the row is inflated.
     */
    static class ViewHolder {
        @BindView(R.id.tv_name) TextView mTvName;
        @BindView(R.id.item_IV_VTH) ImageView mIvLogo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class FirmAdapter extends BaseListAdapter {
        FirmAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled through the tag holder. Fields are always overwritten, so a recycled
            // row shows an empty name when the new one is empty.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_list_plant, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads orgList rather than the list passed to the base adapter; both are the same
            // object, so positions match.
            LoginBean.Org item = orgList.get(pos);
            String logoimg = item.getLogoimg();
            if (!TextUtils.isEmpty(logoimg)) {
                // Loads the logo into a 50 dp square, scaled to fit.
                com.bumptech.glide.DrawableRequestBuilder<String> temp = com.bumptech.glide.Glide
                        .with(context)
                        .load(logoimg);

                temp.override(DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 50));
                temp.fitCenter();
                temp.into(holder.mIvLogo);

            } else {
                // Clearing cancels any Glide load still pending for a recycled row, so that load
                // cannot overwrite the fallback image.
                com.bumptech.glide.Glide.clear(holder.mIvLogo);
                holder.mIvLogo.setImageResource(R.drawable.ic_launcher_background);
            }

            String name = item.getName();
            if (!TextUtils.isEmpty(name))
                holder.mTvName.setText(name);
            else
                holder.mTvName.setText("");

            return convertView;
        }
    }
}
