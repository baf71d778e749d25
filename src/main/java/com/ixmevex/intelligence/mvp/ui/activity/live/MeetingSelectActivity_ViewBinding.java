/*
 * Wires MeetingSelectActivity to its layout. The constructor looks up the title text and the
 * top-right image into the activity's fields. It also attaches a debouncing click listener to the
 * back, create, invite and setting views, each forwarding to target.onViewClicked. The activity
 * and the four clicked views are kept in fields so that unbind can later clear the activity's view
 * fields and detach every listener. unbind may run only once.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class MeetingSelectActivity_ViewBinding implements Unbinder {
    private MeetingSelectActivity target;

    /**
     * References to the four clickable views, kept only so unbind can remove their listeners.
     */
    private View view2131296454;
    private View view2131296347;
    private View view2131296339;
    private View view2131296456;

    @UiThread
    public MeetingSelectActivity_ViewBinding(MeetingSelectActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from source or the view has another
        // type; the quoted text names the field in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_base_title, "field 'mTvTitle'", TextView.class);
        target.mIvWrite = Utils.findRequiredViewAsType(source, R.id.iv_base_more, "field 'mIvWrite'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_base_back, "method 'onViewClicked'");
        view2131296454 = view;
        // All four listeners forward to the same activity method, which tells the buttons apart by
        // the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_meeting_create, "method 'onViewClicked'");
        view2131296347 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_meeting_invite, "method 'onViewClicked'");
        view2131296339 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_meeting_setting, "method 'onViewClicked'");
        view2131296456 = view;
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
        MeetingSelectActivity target = this.target;
        // A second unbind finds target already null and throws, so the binding can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mIvWrite = null;

        // Removing the listeners drops the views' reference to the old activity held by the
        // anonymous listener classes.
        view2131296454.setOnClickListener(null);
        view2131296454 = null;
        view2131296347.setOnClickListener(null);
        view2131296347 = null;
        view2131296339.setOnClickListener(null);
        view2131296339 = null;
        view2131296456.setOnClickListener(null);
        view2131296456 = null;
    }
}
