/*
 * Extends BaseView with a broadcast list callback and a single-flag setter for broadcast
 * enablement.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.BroadListBean;

import java.util.List;

public interface BroadListView extends BaseView {
    void showBroadList(List<BroadListBean.InfoBean> infoList);
    void setBroadcastEnabled(boolean b);
}
