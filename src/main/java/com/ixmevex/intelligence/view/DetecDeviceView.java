package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.DetecDevice;

import java.util.List;

/**
 * Not a BaseView; onStatusChanged takes only the status code.
 */
public interface DetecDeviceView {
    void onStatusChanged(int status);
    void showDetectedDevices(List<DetecDevice> data);
    void showDetectError(String message);
}
