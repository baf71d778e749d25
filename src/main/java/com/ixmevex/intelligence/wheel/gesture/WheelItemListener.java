/*
 * Receives the index of the wheel item reported as selected.
 */
package com.ixmevex.intelligence.wheel.gesture;

public interface WheelItemListener {
    void onItemSelected(int i);
}
