// Plain stand-in of the AMap 3D SDK's Text (com.amap.api.maps.model): holds what the app sets on a map label.
package com.amap.api.maps.model;

import java.util.List;

public final class Text {
    private final LatLng position;
    private String text;
    private final int fontSize;
    private final float zIndex;
    private boolean visible = true;
    private final List<Text> map;

    public Text(TextOptions options, List<Text> map) {
        this.map = map;
        position = options.position;
        text = options.text;
        fontSize = options.fontSize;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes the label off the map that added it. */
    public void remove() {
        map.remove(this);
    }
}
