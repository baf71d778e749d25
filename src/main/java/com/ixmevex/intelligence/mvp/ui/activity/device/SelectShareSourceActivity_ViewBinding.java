/*
 * Connects SelectShareSourceActivity to its layout. The constructor fills the five view fields and
 * sends clicks on the back and confirm views to onViewClicked through debouncing listeners, and
 * unbind nulls the fields and removes those listeners once. Unlike the device screen's binding,
 * the header here is only a field, with no click handling.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class SelectShareSourceActivity_ViewBinding implements Unbinder {
    private SelectShareSourceActivity target;

    private View backButton;
    private View confirmButton;

    @UiThread
    public SelectShareSourceActivity_ViewBinding(final SelectShareSourceActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or has another type, using the quoted
        // field name in the message.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
        target.mTvNone = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'mTvNone'", TextView.class);
        target.mTvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'mTvHead'", TextView.class);
        target.mSr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'mSr'", SwipeRefreshLayout.class);

        // Back and confirm are not fields on the activity; the views are held here only so that
        // unbind can detach their listeners.
        backButton = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        confirmButton = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        confirmButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectShareSourceActivity target = this.target;
        // Calling unbind twice throws, because target was cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mListView = null;
        target.mTvNone = null;
        target.mTvHead = null;
        target.mSr = null;

        // Removing the listeners drops their references to target, the activity.
        backButton.setOnClickListener(null);
        backButton = null;
        confirmButton.setOnClickListener(null);
        confirmButton = null;
    }
}
