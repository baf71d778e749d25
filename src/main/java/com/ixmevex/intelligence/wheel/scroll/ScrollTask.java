/*
 * Advances one fling step each time the timer runs it: moves the wheel's totalScrollY by a
 * hundredth of the velocity, decays the velocity by 20 toward zero, and posts a redraw through the
 * wheel's handler, since the task runs on the timer's thread. At a velocity of 20 or below it
 * cancels the scroll and posts a smooth scroll to settle.
 */
package com.ixmevex.intelligence.wheel.scroll;

import com.ixmevex.intelligence.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class ScrollTask extends TimerTask {
    // 以 Integer.MAX_VALUE 作为尚未取得初始速度的标记
    private float velocity = 2.14748365E9f;

    private final WheelView wheel;
    private final float initialVelocity;

    public ScrollTask(WheelView wheelView, float velocity) {
        this.wheel = wheelView;
        this.initialVelocity = velocity;
    }

    @Override
    public final void run() {
        // First run only: the start speed is capped at ±2000, so 3500 becomes 2000 and -800 stays
        // -800.
        if (this.velocity == 2.14748365E9f) {
            if (Math.abs(this.initialVelocity) > 2000f) {
                this.velocity = (float) (this.initialVelocity > ((float) 0) ? 2000 : -2000);
            } else {
                this.velocity = this.initialVelocity;
            }
        }
        WheelView wheel;
        if (Math.abs(this.velocity) >= ((float) 0) && Math.abs(this.velocity) <= 20f) {
            this.wheel.cancelScroll();
            this.wheel.getHandler().sendEmptyMessage(ScrollHandler.WHAT_SMOOTH_SCROLL);
            return;
        }
        // Truncates toward zero: velocity 1980 moves 19 px, and 150 moves 1.
        float offset = (float) (((int) (this.velocity / ((float) 100))) / 1);
        wheel = this.wheel;
        wheel.setTotalScrollY(wheel.getTotalScrollY() - offset);
        if (!this.wheel.isLoop()) {
            // Outside loop mode the scroll is bounded by the first and last item: item height 50,
            // initial position 2 and five items give -100 and 100.
            float initPosition = this.wheel.getItemHeight() * ((float) -this.wheel.getInitPosition());
            float itemCount = (float) (this.wheel.getItemsCount() - 1);
            float initPosition2 = ((float) this.wheel.getItemHeight()) * (itemCount - ((float) this.wheel.getInitPosition()));
            double totalScrollY = (double) this.wheel.getTotalScrollY();
            // Within a quarter item of a bound, that bound moves to the position before this step,
            // so a step toward it is clamped back.
            itemCount = 0.25f;
            if (totalScrollY - (((double) this.wheel.getItemHeight()) * ((double) itemCount)) < ((double) initPosition)) {
                initPosition = (float) (this.wheel.getTotalScrollY() + offset);
            } else if (((double) this.wheel.getTotalScrollY()) + (((double) this.wheel.getItemHeight()) * ((double) itemCount)) > ((double) initPosition2)) {
                initPosition2 = (float) (this.wheel.getTotalScrollY() + offset);
            }
            if (((float) this.wheel.getTotalScrollY()) <= initPosition) {
                // 40 decays to 20 in this run, so the next run ends the fling and the smooth
                // scroll settles the wheel.
                this.velocity = 40.0f;
                this.wheel.setTotalScrollY((int) initPosition);
            } else if (((float) this.wheel.getTotalScrollY()) >= initPosition2) {
                this.wheel.setTotalScrollY((int) initPosition2);
                this.velocity = -40.0f;
            }
        }
        if (this.velocity < ((float) 0)) {
            this.velocity += (float) 20;
        } else {
            this.velocity -= (float) 20;
        }
        this.wheel.getHandler().sendEmptyMessage(ScrollHandler.WHAT_INVALIDATE_LOOP_VIEW);
    }
}
