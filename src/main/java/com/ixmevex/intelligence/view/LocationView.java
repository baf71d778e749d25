/*
 * Extends BaseView with map callbacks: device location, marker lists, saved places, the current
 * location and stations feed in, while moving, highlighting and counting markers drive the map.
 */
package com.ixmevex.intelligence.view;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.ixmevex.intelligence.entity.LocationMsg;
import com.ixmevex.intelligence.entity.MapStation;
import com.ixmevex.intelligence.entity.MarkerListBean;
import com.ixmevex.intelligence.http.HttpComResult;

import entity.DeviceBean;

import java.util.List;

/**
 * LatLng, Marker and LatLonPoint are the com.amap.api map and services types, and DeviceBean is
 * the entity package class.
 */
public interface LocationView extends BaseView {
    void showDeviceLocation(HttpComResult<DeviceBean> result, int markerID);
    void showMarkerList(HttpComResult<MarkerListBean> result);
    /**
     * The name, remark and LatLng are handed back together with the result of the save.
     */
    void showSaveResult(HttpComResult<Void> result, String name, String remark, LatLng addressLatLng);
    void showLocation(HttpComResult<LocationMsg> result);
    void showMapStations(List<MapStation> items);
    /**
     * isZoom comes with the point, so one call can move the map with or without zooming.
     */
    void moveToPoint(LatLonPoint point, boolean isZoom);
    void highlightMarker(Marker marker);
    void setMarkerCount(int matchMarkerCount);

    void resetMap();
    void hideMarkers();
}
