/*
 * Pairs a map Marker and a map Text with an int type and a content string, so one object carries
 * both overlays plus the values that tag them. All four come in through the constructor, and each
 * can be replaced later through its own setter without touching the others.
 */
package com.ixmevex.intelligence.entity;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Text;

public class MarkerSort {

    private Marker mMarker;
    private int type;
    private Text mText;
    private String content;

    public MarkerSort(Marker marker, int type, Text text, String content) {
        mMarker = marker;
        this.type = type;
        mText = text;
        this.content = content;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Text getText() {
        return mText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public void setText(Text text) {
        mText = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
