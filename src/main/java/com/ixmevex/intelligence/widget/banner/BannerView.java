package com.ixmevex.intelligence.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager that turns to the next page every few seconds, wrapping from the last page to the first,
 * until release() is called.
 */
public class BannerView extends ViewPager {
    private static final long FLIP_INTERVAL = 5000L;

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
                postDelayed(this, FLIP_INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps this many pages alive on each side, so pages that were shown are not rebuilt.
     */
    public void setOff(int count) {
        if (count > 0) {
            setOffscreenPageLimit(count);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        removeCallbacks(flipTask);
        postDelayed(flipTask, FLIP_INTERVAL);
    }

    /**
     * Stops the page turning.
     */
    public void release() {
        removeCallbacks(flipTask);
    }
}
