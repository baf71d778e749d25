/*
 * Lists responses with their name, their message and a status view whose text and selected state
 * follow the status.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.Response;

import java.util.List;

public class ResponseAdapter extends BaseQuickAdapter<Response, BaseViewHolder> {
    public ResponseAdapter(int layoutResId, @Nullable List<Response> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Response item) {
        helper.setText(R.id.fullname, item.getName());
        // The name is written into two views, the fullname view and a second text view.
        helper.setText(2131296770,item.getName());
        helper.setText(2131296769, item.getMsg());
        TextView status = helper.getView(R.id.status);
        // Status 1 selects the view and shows "成功" (success); any other value clears the selection
        // and shows "失败" (failure).
        status.setSelected(item.getStatus() == 1);
        status.setText(item.getStatus() == 1 ? "成功" : "失败");
    }
}
