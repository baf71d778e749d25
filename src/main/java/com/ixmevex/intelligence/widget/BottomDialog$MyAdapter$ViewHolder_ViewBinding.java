/*
 * Binds the row text view with id tv_content into the list row holder's mTvContent field, and
 * clears that field on unbind.
 */
package com.ixmevex.intelligence.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class BottomDialog$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BottomDialog.MyAdapter.ViewHolder target;

  @UiThread
  public BottomDialog$MyAdapter$ViewHolder_ViewBinding(BottomDialog.MyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks tv_content or it is not a TextView, so
    // a layout change fails at bind time.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomDialog.MyAdapter.ViewHolder target = this.target;
    // The first unbind drops the target, so a second call fails here instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
  }
}
