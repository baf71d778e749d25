/*
 * Extends BaseView with callbacks for current and past invites, clearing and refreshing them, and
 * incoming socket messages.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.InviteListBean;
import com.ixmevex.intelligence.entity.SocketMessage;

import java.util.List;

public interface InviteView extends BaseView {
    void showInvites(List<InviteListBean.InfoBean> data);
    void showInviteHistory(List<InviteListBean.InfoBean> data);
    /**
     * Socket messages arrive through the same interface as the list data.
     */
    void onSocketMessage(SocketMessage socketMessage);

    void clearInvites();
    void refreshInvites();
}
