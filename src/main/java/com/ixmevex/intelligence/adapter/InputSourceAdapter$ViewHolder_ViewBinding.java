/*
 * Wires a row holder of the input-source list to its views: the constructor looks up the name text
 * and the delete icon in the row and stores them on the holder, and unbind clears both references.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class InputSourceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InputSourceAdapter.ViewHolder target;

  @UiThread
  public InputSourceAdapter$ViewHolder_ViewBinding(InputSourceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If the row has no view with this id of the expected type, the lookup throws, and the quoted
    // field name appears in that error.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'mIvDel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputSourceAdapter.ViewHolder target = this.target;
    // Nulling target before the fields makes a second unbind fail fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mIvDel = null;
  }
}
