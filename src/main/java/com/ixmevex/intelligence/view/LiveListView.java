/*
 * Extends BaseView with callbacks for a live stream list and a text message.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.LiveListBean;

import java.util.List;

public interface LiveListView extends BaseView {
    void showLiveList(List<LiveListBean.InfoBean> infoBeans);
    void showLiveMessage(String message);
}
