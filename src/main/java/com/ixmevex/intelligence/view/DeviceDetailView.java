/*
 * Extends BaseView with callbacks for one device's detail and its sources, and for steps of the
 * detail screen from start to finish.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.DeviceDetail;
import com.ixmevex.intelligence.entity.SourceBean;

import java.util.ArrayList;
import java.util.List;

public interface DeviceDetailView extends BaseView {
    void showDetail(DeviceDetail deviceDetail);
    void showDetailEmpty();
    void showSource(SourceBean sourceBean);
    /**
     * Takes a concrete ArrayList, while showSourceChoices accepts a List of any SourceBean subtype
     * and showSourceOptions takes plain strings.
     */
    void showSourceList(ArrayList<SourceBean> sourceBeans);
    void showSourceChoices(List<? extends SourceBean> choices);
    void showSourceOptions(String[] list);
    void showDetailMenu();
    void startDetail();
    void refreshDetail();
    void resetDetail();
    void stopDetail();
    void dismissDetail();
    void finishDetail();
    void hideDetailLoading();
}
