/*
 * Extends BaseView with a callback for broadcast modes, carrying an operate flag, and a setter for
 * mode enablement.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.BroadcastMode;

import java.util.List;

public interface BroadcastModeView extends BaseView {
    void showBroadcastModes(List<BroadcastMode> modes, boolean operate);
    void setModeEnabled(boolean b);
}
