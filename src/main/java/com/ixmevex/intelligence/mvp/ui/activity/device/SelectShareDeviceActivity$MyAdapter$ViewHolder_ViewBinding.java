/*
 * Ties one row view of the device picker list to its ViewHolder. The constructor looks up the
 * checkbox and the name text in the row, and unbind clears them once. ButterKnife.bind(this, view)
 * in the holder constructor leads here.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class SelectShareDeviceActivity$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectShareDeviceActivity.MyAdapter.ViewHolder holder;

    @UiThread
    public SelectShareDeviceActivity$MyAdapter$ViewHolder_ViewBinding(SelectShareDeviceActivity.MyAdapter.ViewHolder holder, View rootView) {
        this.holder = holder;
        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // text names the field in that error.
        holder.mCheckbox = Utils.findRequiredViewAsType(rootView, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
        holder.mTvName = Utils.findRequiredViewAsType(rootView, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectShareDeviceActivity.MyAdapter.ViewHolder holder = this.holder;
        // A second unbind call lands here, because the first call nulled holder.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.mCheckbox = null;
        holder.mTvName = null;
    }
}
