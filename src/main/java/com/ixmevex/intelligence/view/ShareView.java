/*
 * Callbacks for sharing, covering errors, messages, status and submit outcomes, several item lists
 * and enabling, closing or clearing; it does not extend BaseView, so it has no loading callbacks.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.AlarmLog;
import com.ixmevex.intelligence.entity.AlarmPoint;
import com.ixmevex.intelligence.entity.MonitoringStations;
import com.ixmevex.intelligence.entity.OverViewItem;
import com.ixmevex.intelligence.entity.ShareConfig;

import java.util.List;

public interface ShareView {
    void showShareError(String message);
    void showShareMessage(String message);
    /**
     * Status and submit outcomes share one shape: a data string, a flag and an int code.
     */
    void showShareStatus(String data, boolean b, int code);
    void showSubmitResult(String data, boolean b, int code);
    /**
     * These four list callbacks take a trailing load flag; showOverviewItems has none.
     */
    void showAlarmPoints(List<AlarmPoint> items, boolean load);
    void showAlarmLogs(List<AlarmLog> items, boolean load);
    void showMonitoringStations(List<MonitoringStations> items, boolean load);
    void showShareConfigs(List<ShareConfig.InfoBean> items, boolean load);
    void showOverviewItems(List<OverViewItem> items);

    void setShareEnabled(boolean b);

    void closeShare();
    void clearShare();
}
