/*
 * Extends BaseView with one callback for the devices attached to a marker, as a concrete
 * ArrayList.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.MarkerListBean;

import java.util.ArrayList;

public interface MarkerDeviceView extends BaseView {
    void showMarkerDeviceList(ArrayList<MarkerListBean.InfoBean.DeviceBean> devices);
}
