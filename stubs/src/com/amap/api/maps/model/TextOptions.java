// Plain stand-in of the AMap 3D SDK's TextOptions (com.amap.api.maps.model).
package com.amap.api.maps.model;

/**
 * Keeps only position, text, font size and z-index, unlike AMap's.
 */
public final class TextOptions {
    LatLng position;
    String text;
    int fontSize;
    float zIndex;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
