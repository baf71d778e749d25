/*
 * Extends BaseView with callbacks to show one fast broadcast device, report an error and start the
 * broadcast.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.FastBroadDevice;
import com.ixmevex.intelligence.entity.FastBroadOutBean;

import java.util.ArrayList;

public interface FastBroadView extends BaseView {
    void showFastBroadDevice(FastBroadDevice item);
    void showFastBroadError(String message);
    void startFastBroad();
    /**
     * A getter: the implementer returns its current list of fast broadcast output devices.
     */
    ArrayList<FastBroadOutBean> getFastBroadDevices();
}
