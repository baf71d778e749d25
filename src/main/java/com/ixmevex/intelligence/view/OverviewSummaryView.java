/*
 * Extends BaseView with three overview callbacks, one each for alarm, device and broadcast
 * summaries, and a refresh.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.OverViewAlarm;
import com.ixmevex.intelligence.entity.OverViewBroadcast;
import com.ixmevex.intelligence.entity.OverViewDevice;

public interface OverviewSummaryView extends BaseView {
    void showAlarmOverview(OverViewAlarm overviewAlarm);
    void showDeviceOverview(OverViewDevice overviewDevice);
    void showBroadcastOverview(OverViewBroadcast overviewBroadcast);
    void refreshOverview();
}
