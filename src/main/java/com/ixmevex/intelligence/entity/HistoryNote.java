package com.ixmevex.intelligence.entity;

/**
 * One line of a broadcast's history, uploaded as JSON with uploadBroadHistory. time is in seconds.
 */
public class HistoryNote {

    private String data;
    private int type;
    private long time;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
