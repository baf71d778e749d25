/*
 * ViewPager that reports any drag of 50 px or less as scrollable by a child, so such drags never
 * start a page change; larger drags fall back to the default child check.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ScrollViewPager extends ViewPager {
    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean result = Math.abs(dx) <= 50;
        return result || super.canScroll(v, checkV, dx, x, y);
    }
}
