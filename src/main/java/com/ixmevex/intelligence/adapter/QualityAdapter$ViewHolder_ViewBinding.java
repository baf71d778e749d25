/*
 * Assigns the row's name text view to the holder on construction and clears it on unbind; a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class QualityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QualityAdapter$ViewHolder target;

  @UiThread
  public QualityAdapter$ViewHolder_ViewBinding(QualityAdapter$ViewHolder target, View source) {
    this.target = target;

    // Throws if the row has no TextView with this id, and the error names the field.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualityAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
  }
}
