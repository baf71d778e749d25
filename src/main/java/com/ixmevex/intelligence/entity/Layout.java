package com.ixmevex.intelligence.entity;

/**
 * A station's layout. app_content is itself a JSON list of StationLayout items.
 */
public class Layout {

    private String app_content;

    public String getApp_content() {
        return app_content;
    }
}
