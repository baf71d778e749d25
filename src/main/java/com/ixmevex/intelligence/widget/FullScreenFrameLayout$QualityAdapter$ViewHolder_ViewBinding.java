/*
 * Binds and clears the one text view of a quality-list row holder: the constructor finds tv_name
 * in the row view and stores it on the holder, and unbind sets it back to null.
 */
package com.ixmevex.intelligence.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class FullScreenFrameLayout$QualityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FullScreenFrameLayout.QualityAdapter.ViewHolder target;

  @UiThread
  public FullScreenFrameLayout$QualityAdapter$ViewHolder_ViewBinding(FullScreenFrameLayout.QualityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenFrameLayout.QualityAdapter.ViewHolder target = this.target;
    // Setting target to null below makes any second call land here and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
  }
}
