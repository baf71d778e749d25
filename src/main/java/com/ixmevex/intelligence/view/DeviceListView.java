/*
 * Extends BaseView with display callbacks for devices, types, sources, the mould result and
 * messages, with dialog, selection and page control, and with getters that ask the screen for its
 * current state.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.MouldResult;
import com.ixmevex.intelligence.entity.SourceBean;
import com.ixmevex.intelligence.entity.TypeBean;
import com.ixmevex.intelligence.entity.TypesBean;
import com.ixmevex.intelligence.widget.BaseDialog;

import entity.DeviceBean;
import entity.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * DeviceBean and Request come from the top-level entity package, not from
 * com.ixmevex.intelligence.entity.
 */
public interface DeviceListView extends BaseView {
    void showDevices(ArrayList<DeviceBean.InfoBean> data);
    void showMould(MouldResult mouldResult);
    void showTitle(String name);
    void showNamedStatus(String name, String action, boolean online);
    void showRequestResult(Request request, DeviceBean.InfoBean item, String action);
    void showTypes(ArrayList<TypesBean.InfoBean> types);
    void showTypeList(ArrayList<TypeBean.InfoBean> types);
    void showSources(ArrayList<SourceBean> sourceList);
    /**
     * Two SourceBean values arrive together: the selected one and the one named allSource.
     */
    void showSourcePair(SourceBean selectedSource, SourceBean allSource);
    void showMessage(String message);
    void showError(String error);
    /**
     * The dialog is described by its item strings, a position and a BaseDialog.IndexListener
     * passed in by the caller.
     */
    void showChoiceDialog(String[] items, int position, BaseDialog.IndexListener listener);
    /**
     * Accepts a list of any InfoBean subtype, unlike showDevices, which takes an ArrayList.
     */
    void showDeviceList(List<? extends DeviceBean.InfoBean> data);

    void refreshList();
    void finishPage();
    void dismissDialog();
    void clearSelection();
    /**
     * These six methods return values instead of taking them, so an implementer must be able to
     * report its devices, sources, name, search text, selected type and key on demand.
     */
    ArrayList<DeviceBean.InfoBean> getDeviceInfos();
    ArrayList<SourceBean> getSources();
    String getDeviceName();
    String getSearchText();
    String getSelectedType();
    String getKey();
}
