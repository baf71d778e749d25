// Plain stand-in of the AMap 3D SDK's UiSettings (com.amap.api.maps): holds the control settings the app makes.
package com.amap.api.maps;

public class UiSettings {
    private int zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER;
    private boolean zoomControlsEnabled = true;

    public int getZoomPosition() {
        return zoomPosition;
    }

    public void setZoomPosition(int zoomPosition) {
        this.zoomPosition = zoomPosition;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    // There are no gestures on a map that is not drawn.
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
