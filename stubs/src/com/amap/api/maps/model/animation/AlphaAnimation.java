// Plain stand-in of the AMap 3D SDK's AlphaAnimation (com.amap.api.maps.model.animation).
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    public AlphaAnimation(float fromAlpha, float toAlpha) {
    }
}
