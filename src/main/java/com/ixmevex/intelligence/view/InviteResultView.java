/*
 * Extends BaseView with callbacks that receive raw HttpComResult responses for invite actions and
 * invite lists, plus one that ends the invite flow.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.InviteListBean;
import com.ixmevex.intelligence.http.HttpComResult;

public interface InviteResultView extends BaseView {
    /**
     * HttpComResult<Void> marks responses that carry no typed payload.
     */
    void showInviteResult(String status, HttpComResult<Void> result);
    void showInviteList(HttpComResult<InviteListBean> result);
    void showInviteStatus(HttpComResult<Void> result, String title);
    void showInviteRefresh(HttpComResult<InviteListBean> result);

    void finishInvite();
}
