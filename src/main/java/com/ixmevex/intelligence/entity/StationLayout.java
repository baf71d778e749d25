package com.ixmevex.intelligence.entity;

/**
 * One item of a station layout: type "VIDEO" or "sense", source flag, name, sensor type and chart
 * mode (null for a number view).
 */
public class StationLayout {

    private String type;
    private String source;
    private String name;
    private String sType;
    private String mode;

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getsType() {
        return sType;
    }

    public String getMode() {
        return mode;
    }
}
