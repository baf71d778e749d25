package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame for a map or a touch overlay inside a scrolling parent. While a finger is down the parent
 * is asked not to intercept, so drags move the content here instead of scrolling the page.
 */
public class MapContainer extends FrameLayout {
    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
