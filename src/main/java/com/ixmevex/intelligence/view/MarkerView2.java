/*
 * Extends BaseView with callbacks for a map marker, its devices one at a time or as a list, and
 * marker focus, refresh and clear.
 */
package com.ixmevex.intelligence.view;

import com.amap.api.maps.model.Marker;
import com.ixmevex.intelligence.entity.MarkerListBean;

import java.util.ArrayList;

public interface MarkerView2 extends BaseView {
    /**
     * Marker is the com.amap.api.maps model type, so implementers work with the map's own marker
     * object.
     */
    void showMarker(Marker marker);
    void showMarkerDevice(MarkerListBean.InfoBean.DeviceBean data);
    void showMarkerDevices(ArrayList<MarkerListBean.InfoBean.DeviceBean> devices);

    void focusMarkers();
    void refreshMarkers();
    void clearMarkers();
}
