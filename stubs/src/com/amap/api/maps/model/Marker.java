// Plain stand-in of the AMap 3D SDK's Marker (com.amap.api.maps.model): holds what the app sets on a marker.
// Nothing is drawn, so no info window shows and no animation runs (their calls are accepted and dropped).
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public final class Marker {
    private final LatLng position;
    private String title;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private boolean visible = true;
    private float zIndex;
    private Object object;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
        // Like the SDK, a marker given no icon shows the default one.
        icons.add(options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker());
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BitmapDescriptor getIcon() {
        return icons.get(0);
    }

    public void setIcon(BitmapDescriptor icon) {
        icons.clear();
        icons.add(icon);
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Takes the marker off the map that added it. */
    public void remove() {
        map.remove(this);
    }

    public void hideInfoWindow() {
    }

    public void setAnimation(Animation animation) {
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
    }

    public boolean startAnimation() {
        return false;
    }
}
