/*
 * Connects SelectShareDeviceActivity to its layout. The constructor fills the five view fields
 * from the source view and routes clicks on the header, back and confirm views to onViewClicked,
 * and unbind reverses both once. The three clickable views are kept in fields so that unbind can
 * remove their listeners.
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

public class SelectShareDeviceActivity_ViewBinding implements Unbinder {
    private SelectShareDeviceActivity target;

    private View headView;
    private View backButton;
    private View confirmButton;

    @UiThread
    public SelectShareDeviceActivity_ViewBinding(final SelectShareDeviceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view type differs, naming the
        // field from the quoted text.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
        target.mTvNone = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'mTvNone'", TextView.class);
        // tv_head is both a field and a click target. It is found once as a plain View, cast to
        // TextView for the field, and reused for the listener.
        headView = Utils.findRequiredView(source, R.id.tv_head, "field 'mTvHead' and method 'onViewClicked'");
        target.mTvHead = Utils.castView(headView, R.id.tv_head, "field 'mTvHead'", TextView.class);
        // DebouncingOnClickListener drops clicks repeated in quick succession, and onViewClicked
        // adds its own per-id fast-click check on top.
        headView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mSr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'mSr'", SwipeRefreshLayout.class);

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
        SelectShareDeviceActivity target = this.target;
        // A second unbind throws, because target was nulled the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mListView = null;
        target.mTvNone = null;
        target.mTvHead = null;
        target.mSr = null;

        // Listeners are cleared before the view references, so the views stop holding callbacks
        // into the activity.
        headView.setOnClickListener(null);
        headView = null;
        backButton.setOnClickListener(null);
        backButton = null;
        confirmButton.setOnClickListener(null);
        confirmButton = null;
    }
}
