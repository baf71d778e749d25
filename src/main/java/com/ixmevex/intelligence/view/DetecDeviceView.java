package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.DetecDevice;

import java.util.List;

/**
 * Not a BaseView; showDetectProgress takes only the total count.
 */
public interface DetecDeviceView {
    void showDetectProgress(int total);
    void showDetectedDevices(List<DetecDevice> data);
    void showDetectError(String message);
}
