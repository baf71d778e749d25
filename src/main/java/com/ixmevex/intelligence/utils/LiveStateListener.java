/*
 * Callback contract for live-stream readiness, disconnection and play or video status changes.
 */
package com.ixmevex.intelligence.utils;

public interface LiveStateListener {

    void onReady();

    void onClosed();//断连

    void onStatusChanged(boolean isPlay, int id);

    void onStatusChanged(int videoCode, boolean isVideo);
    
}
