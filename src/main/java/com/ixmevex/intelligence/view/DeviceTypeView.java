/*
 * Extends BaseView with type list callbacks and with device callbacks keyed by a device id.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.TypeBean;
import com.ixmevex.intelligence.entity.TypesBean;
import com.ixmevex.intelligence.http.HttpComResult;

import entity.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public interface DeviceTypeView extends BaseView {
    void showTypesForDevice(ArrayList<TypesBean.InfoBean> types);
    /**
     * The device id is a boxed Integer in both device callbacks, so it can be null, unlike an int.
     */
    void showDeviceIdMessage(Integer deviceId, String message);
    void showDeviceForId(Integer deviceId, HttpComResult<DeviceBean> result);
    void showTypeListForDevice(List<? extends TypeBean.InfoBean> typeList);
}
