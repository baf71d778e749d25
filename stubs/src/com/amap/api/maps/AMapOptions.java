// Plain stand-in of the AMap 3D SDK's AMapOptions (com.amap.api.maps): the constant the app reads.
package com.amap.api.maps;

public class AMapOptions {
    public static final int ZOOM_POSITION_RIGHT_CENTER = 1;
}
