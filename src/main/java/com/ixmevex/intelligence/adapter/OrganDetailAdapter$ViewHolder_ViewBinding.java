/*
 * Binds the single rounded head image of a member row to the holder and clears it on unbind; a
 * second unbind throws because target is already null.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class OrganDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrganDetailAdapter.ViewHolder target;

  @UiThread
  public OrganDetailAdapter$ViewHolder_ViewBinding(OrganDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row lacks a RoundedImageView with this id.
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHead = null;
  }
}
