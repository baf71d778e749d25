/*
 * Extends BaseView with callbacks that show one alarm point's detail, its level as an int and a
 * message.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.AlarmPointDetail;

public interface AlarmDetailView extends BaseView {
    void showAlarmPointDetail(AlarmPointDetail data);
    void setAlarmLevel(int levelDesc);
    void showAlarmMessage(String message);
}
