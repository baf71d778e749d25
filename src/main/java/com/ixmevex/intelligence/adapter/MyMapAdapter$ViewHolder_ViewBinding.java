/*
 * Looks up the image, name and time views of a row and stores them on the holder; the lookup
 * throws if any id is missing or has the wrong widget type. unbind nulls the target and all three
 * fields so the views can be released, and calling it twice throws IllegalStateException.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class MyMapAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyMapAdapter$ViewHolder target;

  @UiThread
  public MyMapAdapter$ViewHolder_ViewBinding(MyMapAdapter$ViewHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImageView'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMapAdapter$ViewHolder target = this.target;
    // Guards against a double unbind, which would otherwise clear the fields again without any
    // sign.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTvName = null;
    target.mTvTime = null;
  }
}
