/*
 * Binds four views of a chat row to the fields of ChatMgsViewAdapter.ViewHolder, the send time,
 * the user head image, the chat content and the user name, and clears them all in unbind.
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

public class ChatMgsViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatMgsViewAdapter.ViewHolder target;

  @UiThread
  public ChatMgsViewAdapter$ViewHolder_ViewBinding(ChatMgsViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or has another view type. The same
    // holder serves both chat layouts, so both must contain all four ids.
    target.mTvSendtime = Utils.findRequiredViewAsType(source, R.id.tv_sendtime, "field 'mTvSendtime'", TextView.class);
    target.mIvUserhead = Utils.findRequiredViewAsType(source, R.id.iv_userhead, "field 'mIvUserhead'", ImageView.class);
    target.mTvChatcontent = Utils.findRequiredViewAsType(source, R.id.tv_chatcontent, "field 'mTvChatcontent'", TextView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMgsViewAdapter.ViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSendtime = null;
    target.mIvUserhead = null;
    target.mTvChatcontent = null;
    target.mTvUsername = null;
  }
}
