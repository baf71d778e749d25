// Plain stand-in of the AMap 3D SDK's GroundOverlay (com.amap.api.maps.model). The app keeps the options, not this.
package com.amap.api.maps.model;

public final class GroundOverlay {
}
