/*
 * Extends BaseView with callbacks for choosing device types and for the device query outcome,
 * either as a result or as a hint.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.TypeBean;
import com.ixmevex.intelligence.entity.TypesBean;
import com.ixmevex.intelligence.http.HttpComResult;

import entity.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public interface DeviceSelectView extends BaseView {
    void showTypeSelection(ArrayList<TypesBean.InfoBean> types);
    void showTypeChoices(List<? extends TypeBean.InfoBean> beans);
    /**
     * Both this result and showDeviceHint carry the same int type next to their payload, and
     * DeviceBean is the entity package class.
     */
    void showDeviceResult(HttpComResult<DeviceBean> result, int type);
    void showDeviceHint(String hint, int type);
}
