/*
 * Runs WheelView actions on the handler's thread for three message codes that scroll code posts: a
 * redraw, a fling-style smooth scroll to settle, and the item-selected notification; any other
 * code is ignored.
 */
package com.ixmevex.intelligence.wheel.scroll;

import android.os.Handler;
import android.os.Message;

import com.ixmevex.intelligence.contrarywind.view.WheelView;

public final class ScrollHandler extends Handler {
    private final WheelView wheel;

    public ScrollHandler(WheelView wheelView) {
        this.wheel = wheelView;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case WHAT_INVALIDATE_LOOP_VIEW: {
                this.wheel.invalidate();
                return;
            }
            case WHAT_SMOOTH_SCROLL: {
                this.wheel.smoothScroll(WheelView.ScrollAction.FLING);
                return;
            }
            case WHAT_ITEM_SELECTED: {
                this.wheel.onItemSelected();
                return;
            }
            default:
        }
    }

    /**
     * The codes only need to be distinct; ScrollTask posts them as empty messages.
     */
    public static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    public final static int WHAT_SMOOTH_SCROLL = 2000;
    public static final int WHAT_ITEM_SELECTED = 3000;
}
