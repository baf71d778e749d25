// Plain stand-in of the AMap 3D SDK's GroundOverlayOptions (com.amap.api.maps.model).
package com.amap.api.maps.model;

/**
 * Setters store the bounds and image and return this for chaining.
 */
public final class GroundOverlayOptions {
    private LatLngBounds bounds;
    private BitmapDescriptor image;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public BitmapDescriptor getImage() {
        return image;
    }
}
