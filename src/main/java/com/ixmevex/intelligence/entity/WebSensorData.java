package com.ixmevex.intelligence.entity;

/**
 * The part of a getLatestSenseData answer the pages read: status and the newest time stamp.
 */
public class WebSensorData {

    private boolean status;
    private long latest;

    public boolean isStatus() {
        return status;
    }

    public long getLatest() {
        return latest;
    }
}
