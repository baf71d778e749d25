package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.DeviceDetail;
import com.ixmevex.intelligence.entity.Info;
import com.ixmevex.intelligence.entity.TextInfoPush;
import com.ixmevex.intelligence.http.HttpComResult;

import entity.BroadMsg;

public interface DeviceInfoView extends BaseView {
    /**
     * BroadMsg here comes from the entity package, not the com.ixmevex.intelligence.entity class
     * with the same simple name.
     */
    void showDeviceDetail(HttpComResult<Info<DeviceDetail>> result, String name, BroadMsg item);
    void showRecordState(int i);
    void showDeviceNotice(String message);
    void showTextPush(TextInfoPush textinfoPush);
}
