/*
 * Wires DepartmentMemberActivity to its layout. The constructor fills the title, empty-view, list
 * and swipe-refresh fields from source and attaches a debouncing listener to the back view that
 * forwards to onViewClicked. unbind nulls those four fields, detaches the listener, and throws if
 * it is called a second time.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class DepartmentMemberActivity_ViewBinding implements Unbinder {
    private DepartmentMemberActivity target;

    /**
     * Held only so that unbind can remove its click listener.
     */
    private View view2131296454;

    @UiThread
    public DepartmentMemberActivity_ViewBinding(DepartmentMemberActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_base_title, "field 'mTvTitle'", TextView.class);
        target.mTvNone = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'mTvNone'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_base, "field 'mListView'", RecyclerView.class);
        // Each lookup throws if the id is missing or the view has a different type, so the layout
        // must contain all four views.
        target.mSr = Utils.findRequiredViewAsType(source, R.id.sr_base, "field 'mSr'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_base_back, "method 'onViewClicked'");
        view2131296454 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DepartmentMemberActivity target = this.target;
        // Clearing target first means a repeated unbind fails here, before it touches the already
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvNone = null;
        target.mListView = null;
        target.mSr = null;

        view2131296454.setOnClickListener(null);
        view2131296454 = null;
    }
}
