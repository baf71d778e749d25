/*
 * Keeps the wheel position in two values: initPosition as a whole index and totalScrollY as a
 * pixel offset from it. Every index, the snap distance and the drag limits are worked out from
 * these two values and itemHeight, which only setTextSize sets. Dragging changes totalScrollY
 * directly. A fling or a snap instead runs as a TimerTask on one Timer that is made lazily, and
 * each new task cancels the one before it. The Timer lives until the view is detached, and redraws
 * and selection reports from task ticks go through handler messages.
 */
package com.ixmevex.intelligence.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixmevex.intelligence.wheel.data.WheelAdapter;
import com.ixmevex.intelligence.wheel.gesture.WheelFlingListener;
import com.ixmevex.intelligence.wheel.gesture.WheelItemListener;
import com.ixmevex.intelligence.wheel.label.LabelProvider;
import com.ixmevex.intelligence.wheel.scroll.ScrollHandler;
import com.ixmevex.intelligence.wheel.scroll.ScrollTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Vertical wheel of items with the selected one in the middle between two divider lines.
 * totalScrollY is the scroll distance from initPosition: one item height moves the selection by
 * one. A fling runs a ScrollTask, and every scroll ends with a snap to the nearest item, after
 * which the item listener is told. Timer ticks reach the view through ScrollHandler.
 */
public class WheelView extends View {

    public enum ScrollAction {
        CLICK, FLING, DAGGLE
    }

    /**
     * Seven rows fit in the measured height; onDraw paints nine (four on each side of the centre)
     * so rows sliding in at the edges are already drawn.
     */
    private static final int ITEMS_VISIBLE = 7;

    /**
     * Created together with the view, so the timer tasks can post redraw and selection messages
     * here instead of calling invalidate or the listener from the Timer thread.
     */
    private final Handler handler = new ScrollHandler(this);
    private final GestureDetector gestureDetector;
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Made on the first startTask call and cancelled and cleared in onDetachedFromWindow.
     */
    private Timer timer;
    /**
     * The task running now, or null when the wheel is still; cancelScroll relies on this to stop
     * it.
     */
    private TimerTask scrollTask;

    private WheelAdapter adapter;
    private WheelItemListener itemListener;
    private String label;
    private boolean centerLabel = true;
    private boolean loop = false;

    /**
     * In pixels; a positive value moves the selection towards later items, and a value of
     * itemHeight moves it by one.
     */
    private float totalScrollY = 0;
    private float itemHeight;
    private int initPosition = 0;
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        // With long press off, a pause before lifting the finger cannot put GestureDetector into
        // its long-press state, which would keep it from reporting a fling on release.
        gestureDetector.setIsLongpressEnabled(false);
        paintOuterText.setColor(Color.parseColor("#FFA8A8A8"));
        paintCenterText.setColor(Color.parseColor("#FF2A2A2A"));
        paintDivider.setColor(Color.parseColor("#FFD5D5D5"));
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        // Sets itemHeight before the first measure; without it itemHeight would stay 0 and every
        // division by it would fail.
        setTextSize(18);
    }

    /**
     * @param size text size in sp
     */
    public final void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        paintOuterText.setTextSize(px);
        paintCenterText.setTextSize(px);
        // A row is twice the text height: for example, 18 sp at scaledDensity 2 gives 36 px text
        // and 72 px rows. requestLayout is needed because onMeasure derives the height from
        // itemHeight.
        itemHeight = px * 2f;
        requestLayout();
    }

    public final void setTextColorCenter(int color) {
        paintCenterText.setColor(color);
    }

    public final void setDividerColor(int color) {
        paintDivider.setColor(color);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        totalScrollY = 0;
        // Pulls initPosition back into the new adapter's range: position 9 with 5 items becomes 4,
        // and an empty adapter gives 0.
        if (initPosition > getItemsCount() - 1) {
            initPosition = Math.max(getItemsCount() - 1, 0);
        }
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(WheelItemListener listener) {
        this.itemListener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public final void setCyclic(boolean cyclic) {
        this.loop = cyclic;
    }

    public boolean isLoop() {
        return loop;
    }

    public final void setCurrentItem(int currentItem) {
        // Cancelling first stops a running fling or snap from moving the wheel away from the new
        // position; currentItem is not checked against the item count.
        cancelScroll();
        this.initPosition = currentItem;
        this.totalScrollY = 0;
        invalidate();
    }

    /**
     * The item in the middle, or the nearest one while the wheel is between items.
     */
    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // For example, initPosition 3, totalScrollY -100 and itemHeight 72 give round(-1.39) = -1,
        // so index 2. With loop on and 5 items, an index of -1 wraps to 4.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (loop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    /**
     * The handler ScrollTask and the snap task post to; it runs on the thread that made the view.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public final void fling(float velocityY) {
        cancelScroll();
        startTask(new ScrollTask(this, velocityY));
    }

    /**
     * Moves the wheel to the nearest whole item and then reports the selection.
     */
    public void smoothScroll(ScrollAction action) {
        cancelScroll();
        // offset is the distance past the last whole item, always in 0..itemHeight. With
        // itemHeight 72 and totalScrollY 100 it is 28, under half a row, so the snap moves -28
        // back to 72. At 130 it is 58, so the snap moves +14 forward to 144.
        float offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        offset = offset > itemHeight / 2 ? itemHeight - offset : -offset;
        startTask(new SnapTask(offset));
    }

    public void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    public final void onItemSelected() {
        if (itemListener != null) {
            itemListener.onItemSelected(getCurrentItem());
        }
    }

    private void startTask(TimerTask task) {
        if (timer == null) {
            timer = new Timer(true);
        }
        // Only the task is cancelled later, never the Timer, so the same Timer runs each fling and
        // snap in turn at one tick per 10 ms.
        scrollTask = task;
        timer.schedule(task, 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScroll();
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer refuses new tasks, so it is cleared here and startTask makes a
            // fresh one if the view is used again.
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 72 px rows this asks for 504 px plus padding, then resolveSize fits that to the
        // parent's height spec; the width always takes the spec's size.
        int height = (int) (itemHeight * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The divider lines mark the centre row's band and are drawn even when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        if (count == 0) {
            return;
        }
        // For example, initPosition 3, totalScrollY 100 and itemHeight 72 give position 4.39, base
        // 4 and fraction 0.39. Item 4 is then drawn 28 px above centre, and items 0 to 8 take the
        // nine slots.
        float position = initPosition + totalScrollY / itemHeight;
        int base = (int) Math.floor(position);
        float fraction = position - base;
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index > count - 1) {
                continue;
            }
            float itemCenter = centerY + (i - fraction) * itemHeight;
            // A row counts as centred while its middle is within half a row of the view's centre,
            // so only one row at a time gets the centre colour.
            boolean center = Math.abs(itemCenter - centerY) < itemHeight / 2;
            Paint paint = center ? paintCenterText : paintOuterText;
            String text = getContentText(adapter.getItem(index));
            // With centerLabel set, only the centred row gets the label; when it is cleared, every
            // row does.
            if (label != null && (center || !centerLabel)) {
                text = text + label;
            }
            // Text ascent is negative, so subtracting half of ascent plus descent moves the
            // baseline until the glyphs sit centred on itemCenter.
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    private String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof LabelProvider) {
            return ((LabelProvider) item).getLabel();
        }
        return item.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and its answer for the release decides below
        // whether a snap is started here.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                previousY = event.getRawY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the finger starts
                    // moving vertically.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which raises totalScrollY and brings
                // later items into the centre.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += dy;
                if (!loop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    // Without looping, the drag may pass the first or last item by only a quarter
                    // of a row. For example, initPosition 2, 5 items and 72 px rows allow
                    // -162..162.
                    totalScrollY = Math.max(top - itemHeight / 4, Math.min(bottom + itemHeight / 4, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the detector has handled the release, no snap starts here.
                if (!flung) {
                    smoothScroll(ScrollAction.DAGGLE);
                }
                break;
            default:
                break;
        }
        // Every event is claimed, including ACTION_DOWN, so the rest of the gesture keeps arriving
        // at this view.
        return true;
    }

    /**
     * Covers a tenth of the remaining distance per tick (at least 1 px), then reports the
     * selection.
     */
    private final class SnapTask extends TimerTask {
        private float remaining;

        SnapTask(float offset) {
            this.remaining = offset;
        }

        @Override
        public void run() {
            if (Math.abs(remaining) <= 1) {
                // Rounding to an exact multiple of itemHeight removes the float drift left by the
                // 1 px steps before the final redraw and the selection report.
                totalScrollY = Math.round(totalScrollY / itemHeight) * itemHeight;
                cancel();
                handler.sendEmptyMessage(ScrollHandler.WHAT_INVALIDATE_LOOP_VIEW);
                handler.sendEmptyMessage(ScrollHandler.WHAT_ITEM_SELECTED);
                return;
            }
            // A remaining distance of -28 moves -2.8 px, then -2.52 px, and so on, shrinking each
            // tick until the 1 px minimum below takes over, so the snap slows down and still ends.
            float step = remaining * 0.1f;
            if (Math.abs(step) < 1) {
                step = remaining > 0 ? 1 : -1;
            }
            totalScrollY += step;
            remaining -= step;
            handler.sendEmptyMessage(ScrollHandler.WHAT_INVALIDATE_LOOP_VIEW);
        }
    }
}
