/*
 * Extends BaseView with callbacks for the invites chosen under a broadcast mode, the broadcast
 * settings and a status flag.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.BroadInvite;
import com.ixmevex.intelligence.entity.BroadcastMode;

import java.util.List;

public interface BroadcastInviteView extends BaseView {
    void showBroadInvites(BroadcastMode broadcastMode, List<BroadInvite> checkedList);
    /**
     * The begin and end times arrive as strings, not time values, and beforeBroadCast is an int.
     */
    void showBroadcastSetting(String message, String content, String strBeginTime, String strEndTime, int beforeBroadCast);
    void setBroadcastStatus(int flag);
}
