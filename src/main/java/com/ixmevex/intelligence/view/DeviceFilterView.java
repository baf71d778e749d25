/*
 * Extends BaseView with callbacks for device filtering: type groups, types, small types and
 * stations make up the choices, and filtered devices and real-time data are the results.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.MonitoringStations;
import com.ixmevex.intelligence.entity.RealTime;
import com.ixmevex.intelligence.entity.SmallType;
import com.ixmevex.intelligence.entity.TypeBean;
import com.ixmevex.intelligence.entity.TypesBean;

import entity.DeviceBean;

import java.util.List;

/**
 * DeviceBean comes from the top-level entity package, not from com.ixmevex.intelligence.entity.
 */
public interface DeviceFilterView extends BaseView {
    void showTypeGroups(List<TypesBean.InfoBean> typeGroup, boolean origin);
    void showFilterTypes(List<TypeBean.InfoBean> types);
    void showSmallTypes(List<SmallType> adapter);
    void showStations(List<MonitoringStations> stations);
    void showFilteredDevices(List<DeviceBean.InfoBean> data, boolean loadMore);
    void showRealTimeData(List<RealTime> data, boolean isLoadDialog);
    /**
     * These three setters each take a single flag.
     */
    void setFilterEnabled(boolean enable);
    void setRefreshing(boolean enabled);
    void setLoadMore(boolean enabled);
}
