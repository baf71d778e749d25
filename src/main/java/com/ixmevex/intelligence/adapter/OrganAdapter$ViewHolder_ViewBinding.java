/*
 * Assigns the logo, name, intro and check-box views of a row to the holder, each looked up by id
 * and checked against its expected widget type. unbind clears the target first and then all four
 * fields, so a second call throws IllegalStateException.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class OrganAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrganAdapter$ViewHolder target;

  @UiThread
  public OrganAdapter$ViewHolder_ViewBinding(OrganAdapter$ViewHolder target, View source) {
    this.target = target;

    // The first three ids use the fully qualified R class and the check box uses the imported one;
    // both name the same class here.
    target.mIvLogo = Utils.findRequiredViewAsType(source, com.ixmevex.intelligence.R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, com.ixmevex.intelligence.R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, com.ixmevex.intelligence.R.id.tv_intro, "field 'mTvIntro'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLogo = null;
    target.mTvName = null;
    target.mTvIntro = null;
    target.mCheckBox = null;
  }
}
