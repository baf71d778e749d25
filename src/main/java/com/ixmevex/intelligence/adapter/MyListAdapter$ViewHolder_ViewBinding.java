/*
 * Binds the three views of a live-list row, a rounded image, a user-name text and a name text,
 * onto the holder's fields, and unbind releases them. The fields are non-null from construction
 * until unbind. A second unbind throws IllegalStateException because target is already null.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyListAdapter.ViewHolder target;

  @UiThread
  public MyListAdapter$ViewHolder_ViewBinding(MyListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", RoundedImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as spent.
    this.target = null;

    target.mIvImage = null;
    target.mTvUsername = null;
    target.mTvName = null;
  }
}
