/*
 * Extends BaseView with callbacks for a list of broadcast messages and a single text message.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.BroadMsg;

import java.util.List;

public interface BroadcastView extends BaseView {
    void showBroadcasts(List<BroadMsg.InfoBean> items);
    void showBroadcastMessage(String message);

}
