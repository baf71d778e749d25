/*
 * Fills an invitation row's holder with its logo image, message text and two buttons, each looked
 * up by id and checked for type. unbind empties the target and all four fields and may run only
 * once per binding.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class OrganMsgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrganMsgAdapter.ViewHolder target;

  @UiThread
  public OrganMsgAdapter$ViewHolder_ViewBinding(OrganMsgAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", RoundedImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    // The view with id btn_1 becomes mBtnAgree and btn_2 becomes mBtnRefuse; the adapter's click
    // handlers depend on this pairing.
    target.mBtnAgree = Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'mBtnAgree'", AppCompatButton.class);
    target.mBtnRefuse = Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'mBtnRefuse'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganMsgAdapter.ViewHolder target = this.target;
    // Fails fast on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLogo = null;
    target.mTvName = null;
    target.mBtnAgree = null;
    target.mBtnRefuse = null;
  }
}
