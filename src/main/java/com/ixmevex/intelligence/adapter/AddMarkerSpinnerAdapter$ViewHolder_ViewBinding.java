/*
 * Binds the mTextView field of AddMarkerSpinnerAdapter.ViewHolder to the TextView with id
 * tv_interest_spinner_item inside the source view, and clears it again in unbind.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class AddMarkerSpinnerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddMarkerSpinnerAdapter.ViewHolder target;

  @UiThread
  public AddMarkerSpinnerAdapter$ViewHolder_ViewBinding(AddMarkerSpinnerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from source or is not a TextView; the quoted field name goes
    // into that error message.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_interest_spinner_item, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMarkerSpinnerAdapter.ViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
