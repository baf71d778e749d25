/*
 * Gesture listener that passes only the vertical fling velocity to WheelView.fling and returns
 * true to mark the fling consumed; horizontal velocity and both motion events are ignored.
 */
package com.ixmevex.intelligence.wheel.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixmevex.intelligence.contrarywind.view.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheel;

    public WheelFlingListener(WheelView wheelView) {
        this.wheel = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float velocityY) {
        this.wheel.fling(velocityY);
        return true;
    }
}
