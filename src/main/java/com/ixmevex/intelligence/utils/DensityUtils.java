/*
 * Converts between dp, sp and pixels by scaling with the display density and truncating after
 * adding 0.5, which rounds positive values to the nearest pixel. The many dp-to-pixel overloads
 * only forward to one of the two dp2px methods, so changing the rounding there changes them all.
 * The same class also holds a layout-height animator and the chart colour pickers, which share one
 * Random.
 */
package com.ixmevex.intelligence.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * dp/sp/px conversion and a few view helpers. The overloads without a Context use the system
 * display metrics.
 */
public class DensityUtils {

    /**
     * Shared by getLineColor and getRandomColor, so their picks come from one sequence.
     */
    private static final Random RANDOM = new Random();

    /**
     * Chart line colours, picked at random.
     */
    private static final int[] LINE_COLORS = {
            Color.parseColor("#3FA7DC"), Color.parseColor("#F39C12"), Color.parseColor("#2ECC71"),
            Color.parseColor("#E74C3C"), Color.parseColor("#9B59B6"), Color.parseColor("#1ABC9C"),
            Color.parseColor("#34495E"), Color.parseColor("#E67E22")
    };

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // For example, 10 dp at density 1.5 gives 15.0 + 0.5, which truncates to 15, and 3 dp
        // gives 4.5 + 0.5, which truncates to 5.
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dp2px(float dp) {
        // Reads the density from Resources.getSystem() rather than from a Context, so it works
        // where no Context is at hand.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * dp as a float number of pixels, e.g. for an elevation.
     */
    public static float formatFloat(float dp) {
        // There is no rounding here, so fractional pixels are kept, for example 1.5 at density 1.5
        // gives 2.25.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int px2dp(Context context, int px) {
        // This is the reverse of dp2px: 15 px at density 1.5 gives 10.0 + 0.5, which truncates to
        // 10.
        return (int) (px / getDisplayMetrics(context).density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font-size setting, so the same sp can give more pixels
        // than dp2px would.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Animates the view's layout height from one value to the other in 500 ms.
     */
    public static ValueAnimator createHeightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params, because the listener writes the new
                // height into them on every frame.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    public static int getLineColor() {
        // nextInt(length) returns 0 to 7, so the index is always in range.
        return LINE_COLORS[RANDOM.nextInt(LINE_COLORS.length)];
    }

    public static int getRandomColor() {
        // nextInt(256) gives each channel a value from 0 to 255, and the colour is fully opaque.
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /**
     * The bold face used for the overview counts.
     */
    public static Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
