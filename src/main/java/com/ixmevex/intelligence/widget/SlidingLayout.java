/*
 * Lets the user swipe the content right from the left edge to close the hosting Activity.
 * onInterceptTouchEvent takes the gesture from children when it starts in the left tenth of the
 * width and moves more sideways than vertically. onTouchEvent then scrolls the content with the
 * finger. On release the Scroller animates it back to 0 or fully off to the right, and
 * computeScroll finishes the Activity once the content has left the view.
 */
package com.ixmevex.intelligence.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ixmevex.intelligence.R;

//右侧滑动退出 layout
public class SlidingLayout extends FrameLayout {

    private int interceptLastX, interceptLastY, touchLastX, touchLastY;
    private int interceptDownX, touchDownX;
    private Scroller scroller;
    private Drawable shadow;
    private int shadowWidth;
    private boolean dragging = false;
    /**
     * Set only when the context is an Activity; otherwise a full swipe scrolls out without
     * finishing anything.
     */
    private Activity activity;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        shadow = getResources().getDrawable(R.drawable.bg_card_shadow_left);
        // The cast applies to density before the multiply, so a density of 2.75 gives 2 * 16 = 32
        // px.
        shadowWidth = (int) getResources().getDisplayMetrics().density * 16;
    }

    //使 layout 回到原位
    private void scrollBack() {
        int startX = getScrollX();
        int dx = -getScrollX();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    //滑出屏幕并关闭 activity
    private void scrollOutAndFinish() {
        int startX = getScrollX();
        // Targets a scrollX of -getWidth(): with width 1080 and scrollX -600, dx is -480 and the
        // content ends one full width to the right.
        int dx = -getScrollX() - getWidth();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        //先执行动画之后再执行关闭 activity
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            // Checked only once no animation is running, so the finish follows a completed
            // scroll-out and never a spring-back.
            if (-getScrollX() >= getWidth() && activity != null) {
                activity.finish();
            }
        }
    }

    //绘制阴影图片
    private void drawShadow(Canvas canvas) {
        shadow.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        // Shifts left by the shadow width so the shadow lies just outside the content's left edge
        // and shows in the gap as the content slides right.
        canvas.translate(-shadowWidth, 0);
        shadow.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean intercept = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = x;
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - interceptLastX;
                int dy = y - interceptLastY;
                // With width 1080 the edge zone is x < 108; returning true sends the rest of the
                // gesture to onTouchEvent.
                if (interceptDownX < getWidth() / 10 && Math.abs(dx) > Math.abs(dy)) {
                    intercept = true;
                }

                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                interceptLastX = interceptLastY = interceptDownX = 0;
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchLastX = x;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - touchLastX;
                int dy = y - touchLastY;

                //只有开始从屏幕1/10内拖动并且（横向拖动的距离大于竖向的）
                if (!dragging && touchDownX < getWidth() / 10 && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }

                if (dragging) {
                    // A finger moving right by 30 px gives dX = -30, so scrollBy moves the content
                    // right; a move that would bring scrollX above 0 is clamped to 0, so the
                    // content never slides left past its origin.
                    int dX = touchLastX - (int) event.getX();

                    //左侧不溢出
                    if (dX + getScrollX() >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(dX, 0);
                    }
                }
                touchLastX = x;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                touchLastY = touchLastX = touchDownX = 0;

                // With width 1080, a release at scrollX -600 scrolls out and closes, while -400
                // springs back.
                if (-getScrollX() < getWidth() / 2) {
                    scrollBack();
                } else {
                    scrollOutAndFinish();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
