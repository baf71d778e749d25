/*
 * Binds the mTv1 field of AddMarkerSpinnerAdapter.ViewHolder1 to the TextView with id
 * tv_interest_spinner_open_item inside the source view, and clears it again in unbind.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class AddMarkerSpinnerAdapter$ViewHolder1_ViewBinding implements Unbinder {
  private AddMarkerSpinnerAdapter.ViewHolder1 target;

  @UiThread
  public AddMarkerSpinnerAdapter$ViewHolder1_ViewBinding(AddMarkerSpinnerAdapter.ViewHolder1 target, View source) {
    this.target = target;

    // Throws if the id is missing from source or is not a TextView; the quoted field name goes
    // into that error message.
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_interest_spinner_open_item, "field 'mTv1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMarkerSpinnerAdapter.ViewHolder1 target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv1 = null;
  }
}
