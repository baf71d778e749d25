/*
 * Shows each broadcast entry as a row with its broadcaster name and an icon. Both views are marked
 * selected when the entry's status is 1, so selector drawables and colors can show the active
 * state.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.BroadListBean;

import java.util.List;

public class BroadListAdapter extends BaseQuickAdapter<BroadListBean.InfoBean, BaseViewHolder> {
    public BroadListAdapter(int layoutResId, @Nullable List<BroadListBean.InfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BroadListBean.InfoBean item) {
        helper.setText(R.id.name,item.getBroader());
        TextView name = helper.getView(R.id.name);
        ImageView broad = helper.getView(R.id.broad);
        // Any status other than 1, including 0, clears the selected state, which also resets a
        // reused row that showed an active entry.
        name.setSelected(item.getStatus() == 1);
        broad.setSelected(item.getStatus() == 1);

    }
}
