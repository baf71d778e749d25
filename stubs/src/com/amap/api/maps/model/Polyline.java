// Plain stand-in of the AMap 3D SDK's Polyline (com.amap.api.maps.model): the points of a line and whether it shows.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private boolean visible = true;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes the line off the map: the map keeps no list of lines here, so it only stops showing. */
    public void remove() {
        visible = false;
    }
}
