/*
 * Binds the mBtn field of FuncAdapter$ViewHolder to the AppCompatButton with id btn inside the
 * source view, and clears it again in unbind.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class FuncAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FuncAdapter$ViewHolder target;

  @UiThread
  public FuncAdapter$ViewHolder_ViewBinding(FuncAdapter$ViewHolder target, View source) {
    this.target = target;

    // Throws if btn is missing or is not an AppCompatButton; the quoted field name goes into the
    // error.
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncAdapter$ViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtn = null;
  }
}
