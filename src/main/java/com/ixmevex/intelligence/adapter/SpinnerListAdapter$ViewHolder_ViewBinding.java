/*
 * Stores the row's text view on the holder and clears it on unbind. The view is looked up with the
 * same numeric id as the holder's annotation.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpinnerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SpinnerListAdapter$ViewHolder target;

  @UiThread
  public SpinnerListAdapter$ViewHolder_ViewBinding(SpinnerListAdapter$ViewHolder target,
      View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, 2131296924, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpinnerListAdapter$ViewHolder target = this.target;
    // A repeated unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
