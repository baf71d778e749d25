// Plain stand-in of the AMap 3D SDK's Text (com.amap.api.maps.model): holds what the app sets on a map label.
package com.amap.api.maps.model;

public final class Text {
    private final LatLng position;
    private String text;
    private final int fontSize;
    private final float zIndex;
    private boolean visible = true;

    public Text(TextOptions options) {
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
}
