/*
 * Generated binding that fills the three view fields of a DistanceDialog list-row holder from a
 * row view and clears them again. The constructor runs when the holder binds to its row, and
 * unbind() undoes that work.
 */
package com.ixmevex.intelligence.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmevex.intelligence.R;

public class DistanceDialog$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. Set to null by unbind(), which is how a second unbind is detected.
   */
  private DistanceDialog.MyAdapter.ViewHolder target;

  @UiThread
  public DistanceDialog$MyAdapter$ViewHolder_ViewBinding(DistanceDialog.MyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.lv_marker_name, "field 'mTvName'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.lv_marker_visual, "field 'mTvDistance'", TextView.class);
    target.mTvControl = Utils.findRequiredViewAsType(source, R.id.lv_marker_control, "field 'mTvControl'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DistanceDialog.MyAdapter.ViewHolder target = this.target;
    // A second call fails here instead of silently clearing an already detached holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvDistance = null;
    target.mTvControl = null;
  }
}
