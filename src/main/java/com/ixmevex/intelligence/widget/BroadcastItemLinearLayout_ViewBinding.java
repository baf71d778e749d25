/*
 * Binds the seven annotated child views of a broadcast device row into its fields by id, and on
 * unbind nulls them all and drops the row, so a second unbind throws.
 */
package com.ixmevex.intelligence.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class BroadcastItemLinearLayout_ViewBinding implements Unbinder {
  private BroadcastItemLinearLayout target;

  @UiThread
  public BroadcastItemLinearLayout_ViewBinding(BroadcastItemLinearLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated widget_video_item layout or the
    // view has another type. The row relies on that, since initView attaches listeners to these
    // fields right after binding.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mBtnRequest = Utils.findRequiredViewAsType(source, R.id.btn_request, "field 'mBtnRequest'", ImageView.class);
    target.mFlWindow = Utils.findRequiredViewAsType(source, R.id.fl_window, "field 'mFlWindow'", FrameLayout.class);
    target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'mIvVoice'", ImageView.class);
    target.mMSeekBar = Utils.findRequiredViewAsType(source, R.id.mSeekBar2, "field 'mMSeekBar'", SeekBar.class);
    // The map container is looked up as the custom MapContainer type, so the layout must declare
    // that class for this id.
    target.mMContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mMContainer'", MapContainer.class);
    target.mIvRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'mIvRemove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BroadcastItemLinearLayout target = this.target;
    // Clearing the target first makes repeated unbind calls fail rather than silently succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mBtnRequest = null;
    target.mFlWindow = null;
    target.mIvVoice = null;
    target.mMSeekBar = null;
    target.mMContainer = null;
    target.mIvRemove = null;
  }
}
