// Plain stand-in of the AMap 3D SDK's marker Animation (com.amap.api.maps.model.animation). Nothing runs it.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    public void setDuration(long duration) {
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
