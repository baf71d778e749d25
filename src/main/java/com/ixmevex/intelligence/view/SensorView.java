/*
 * Extends BaseView with callbacks to show and clear one sensor head.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.SensorHead;

public interface SensorView extends BaseView {
    void showSensor(SensorHead sensor);
    void clearSensor();
}
