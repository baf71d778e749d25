// Plain stand-in of the AMap 3D SDK's MarkerOptions (com.amap.api.maps.model).
package com.amap.api.maps.model;

/**
 * Keeps only position, icon and title, unlike AMap's fuller options.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
