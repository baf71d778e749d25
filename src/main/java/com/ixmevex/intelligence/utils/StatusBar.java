/*
 * Colours or hides the status and navigation bars of one activity. A static factory returns a
 * builder, whose build(activity) creates a StatusBar with a mode naming that builder, and apply()
 * dispatches on the mode to one of four private routines. On Lollipop and later, the colour
 * routines set bar colours and layout flags on the window; on KitKat they make the bars
 * translucent and add bar-sized coloured Views to the decor view; below KitKat nothing changes.
 * Colours pass through clampAlpha and blendColor first.
 */
package com.ixmevex.intelligence.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 通过设置全屏，设置状态栏透明
 */
public class StatusBar {
    private Activity activity;
    /**
     * Selects the routine in apply(): the ColorBuilder constructor sets 3 and the
     * TranslucentBuilder constructor sets 5, while 1, 2 and 4 read transparentConfig, alphaConfig
     * and colorConfig.
     */
    private int mode;
    private ColorBuilder colorBuilder;
    private TranslucentBuilder translucentBuilder;
    private TransparentConfig transparentConfig;
    private AlphaConfig alphaConfig;
    private ColorConfig colorConfig;

    /**
     * Arguments for one routine: bar colour and alpha, whether the navigation bar is handled, and
     * its colour and alpha. Mode 1 reads this class; AlphaConfig (mode 2) and ColorConfig (mode 4)
     * have the same fields.
     */
    public static class TransparentConfig{
        @ColorInt
        private int color;
        private int alpha;
        private boolean enabled;
        @ColorInt
        private int navColor;
        private int navAlpha;
    }

    public static class AlphaConfig{
        @ColorInt
        private int color;
        private int alpha;
        private boolean enabled;
        @ColorInt
        private int navColor;
        private int navAlpha;
    }

    public static class ColorConfig{
        @ColorInt
        private int color;
        private int alpha;
        private boolean enabled;
        @ColorInt
        private int navColor;
        private int navAlpha;
    }

    /**
     * Builder for mode 5: enabled becomes setLightStatusBar's dark argument, which chooses between
     * its two flag sets.
     */
    public static class TranslucentBuilder{
        private boolean enabled;


        public TranslucentBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StatusBar build(Activity activity){
            return new StatusBar(activity,this);
        }
    }

    /**
     * Builder for mode 3: apply() passes only enabled, as navigationBarEnabled, with every colour
     * and alpha 0, so the status bar, and the navigation bar when enabled, become transparent.
     */
    public static class ColorBuilder{
        private boolean enabled;

        public ColorBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StatusBar build(Activity activity){
            return new StatusBar(activity,this);
        }
    }

    public static TranslucentBuilder translucent(){
        return new TranslucentBuilder();
    }

    public static ColorBuilder color(){
        return new ColorBuilder();
    }
    private StatusBar(Activity activity, ColorBuilder builder) {
        this.activity = activity;
        this.mode = 3;
        this.colorBuilder = builder;
    }

    private StatusBar(Activity activity,TranslucentBuilder builder){
        this.activity = activity;
        this.mode = 5;
        this.translucentBuilder = builder;
    }

    /**
     * 进入沉浸式全屏，dark 为 true 时同时隐藏导航栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setLightStatusBar(boolean dark){
        // Replaces the decor view's whole visibility value with one of two fixed sets instead of
        // adding to it, so flags set earlier are lost.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(dark ? 5894 : 5380);
        }
    }
    /**
     * Used by modes 2 and 3. A colour equal to Color.TRANSPARENT is used as is; any other keeps
     * its RGB and takes clampAlpha(alpha) as its alpha, ignoring its own: 0xFF336699 with alpha
     * 128 becomes 0x80336699. Here alpha sets opacity, while the other routines use it to darken.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyColor(@ColorInt int statusBarColor,int alphaColor,boolean navigationBarEnabled,@ColorInt int navigationBarColor,int navAlpha){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.activity.getWindow();
            View decorView = window.getDecorView();
            // Layout-fullscreen with layout-stable lets content draw under the status bar; these
            // flags are applied last and replace the current visibility value.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (statusBarColor == Color.TRANSPARENT) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(Color.argb(clampAlpha(alphaColor),
                        Color.red(statusBarColor),
                        Color.green(statusBarColor),
                        Color.blue(statusBarColor)));
            }
            if (navigationBarEnabled) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                if (navigationBarColor == Color.TRANSPARENT) {
                    window.setNavigationBarColor(Color.TRANSPARENT);
                } else {
                    window.setNavigationBarColor(Color.argb(clampAlpha(navAlpha),
                            Color.red(navigationBarColor),
                            Color.green(navigationBarColor),
                            Color.blue(navigationBarColor)));
                }
            }
            decorView.setSystemUiVisibility(option);
        } else {
            // setStatusBarColor needs Lollipop, so on KitKat the status bar is made translucent
            // and a coloured view of its height is appended on top of the decor view's children.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = this.activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                int color = (statusBarColor == Color.TRANSPARENT) ? statusBarColor : Color.argb(clampAlpha(alphaColor),
                        Color.red(statusBarColor),
                        Color.green(statusBarColor),
                        Color.blue(statusBarColor));
                View statusBarView = createStatusBarView(this.activity, color);
                // Each call appends new views and removes none, so applying twice stacks two
                // views.
                decorView.addView(statusBarView);

                if (navigationBarEnabled && hasNavigationBar(this.activity)) {
                    color = (navigationBarColor == Color.TRANSPARENT) ? navigationBarColor : Color.argb(clampAlpha(navAlpha),
                            Color.red(navigationBarColor),
                            Color.green(navigationBarColor),
                            Color.blue(navigationBarColor));
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    View navigationBarView = createNavigationBarView(this.activity, color);
                    decorView.addView(navigationBarView);
                }
            }
        }
    }

    /**
     * Used by mode 1. Alpha darkens instead of fading: 0 leaves the colour unchanged, and any
     * other value goes through blendColor, so the bar stays opaque.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyStatusBarColor(@ColorInt int color, int alpha, boolean navigationBarEnabled, @ColorInt int navigationBarColor, int navigationBarAlpha) {
        int statusBarAlpha = clampAlpha(alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.activity.getWindow();
            // setStatusBarColor takes effect only when the window draws system bar backgrounds and
            // FLAG_TRANSLUCENT_STATUS is off, hence both flag changes come before it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarAlpha == 0 ? color : blendColor(color, statusBarAlpha));

            if (navigationBarEnabled) {
                navigationBarAlpha = clampAlpha(navigationBarAlpha);
                navigationBarColor = navigationBarAlpha == 0 ? navigationBarColor : blendColor(navigationBarColor, navigationBarAlpha);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setNavigationBarColor(navigationBarColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            if (statusBarAlpha != 0) {
                color = blendColor(color, statusBarAlpha);
            }
            decorView.addView(this.createStatusBarView(this.activity, color));
            if (navigationBarEnabled && hasNavigationBar(this.activity)) {
                navigationBarAlpha = this.clampAlpha(navigationBarAlpha);
                navigationBarColor = navigationBarAlpha == 0 ? navigationBarColor : this.blendColor(navigationBarColor, navigationBarAlpha);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                decorView.addView(this.createNavigationBarView(this.activity, navigationBarColor));
            }

            // The translucent bars let content slide under the added views; fitting the content's
            // ViewGroup children to system windows pads them back inside the bars.
            setContentFitsSystemWindows(this.activity, true);
        }

    }

    /**
     * Used by mode 4. The window bars turn transparent, coloured views go into the decor view
     * beneath its other children, and the layout flags extend content under the bars; alpha
     * darkens through blendColor.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyTranslucent(@ColorInt int statusBarColor, int alphaColor, boolean navigationBarEnabled, @ColorInt int navigationBarColor, int navigationBarAlpha){
        int statusBarAlpha = this.clampAlpha(alphaColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);

            if (statusBarAlpha != 0) {
                statusBarColor = blendColor(statusBarColor, statusBarAlpha);
            }
            View statusBarView = createStatusBarView(activity, statusBarColor);
            // Index 0 draws first, behind the decor view's existing children; the navigation view
            // then goes to index 1, still before them.
            decorView.addView(statusBarView, 0);
            if (navigationBarEnabled && hasNavigationBar(activity)) {
                window.setNavigationBarColor(Color.TRANSPARENT);
                navigationBarAlpha = clampAlpha(navigationBarAlpha);
                if (navigationBarAlpha != 0) {
                    navigationBarColor = blendColor(navigationBarColor, navigationBarAlpha);
                }
                View navigationBarView = createNavigationBarView(activity, navigationBarColor);
                decorView.addView(navigationBarView, 1);
                option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(option);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                if (statusBarAlpha != 0) {
                    statusBarColor = blendColor(statusBarColor, statusBarAlpha);
                }
                View statusBarView = createStatusBarView(activity, statusBarColor);
                decorView.addView(statusBarView, 0);
                if (navigationBarEnabled && hasNavigationBar(activity)) {
                    navigationBarAlpha = clampAlpha(navigationBarAlpha);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    if (navigationBarAlpha != 0) {
                        navigationBarColor = blendColor(navigationBarColor, navigationBarAlpha);
                    }
                    View navigationBarView = createNavigationBarView(activity, navigationBarColor);
                    decorView.addView(navigationBarView, 1);
                }
            }
        }
    }

    /**
     * 生成一个和状态栏大小相同的彩色矩形条
     */
    private View createStatusBarView(Context context, @ColorInt int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(context);
        // The decor view that receives this view is a FrameLayout, hence these params; TOP gravity
        // pins the view over the status bar.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(context));
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }
    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        // Looks up the platform dimen status_bar_height by name; when no such id exists,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 生成一个和导航栏大小相同的颜色矩形条
     */
    private View createNavigationBarView(Context context, @ColorInt int color) {
        // 绘制一个和导航栏一样高的矩形
        View navigationBarView = new View(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getNavigationBarHeight(context));
        params.gravity = Gravity.BOTTOM;
        navigationBarView.setLayoutParams(params);
        navigationBarView.setBackgroundColor(color);
        return navigationBarView;
    }

    /**
     * 获取底部导航栏高度
     */
    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Same by-name lookup, with the same failure if navigation_bar_height is absent.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 判断是否存在虚拟导航键
     * 获取设备硬件真实宽高和应用界面可以使用的宽高值可以得知当前设备是否有虚拟导航键及其高度
     */
    private boolean hasNavigationBar(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Before API 17 the real metrics stay 0, so the method returns false; its callers run only
        // on KitKat (API 19) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // A bar shows as a gap between full and usable size: real 1080x1920 against usable
        // 1080x1794 gives a height gap of 126, so the result is true; a side bar shows as a width
        // gap.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * 设置根布局参数
     */
    private void setContentFitsSystemWindows(Activity activity, boolean windowFitsSystem) {
        // Only direct ViewGroup children of the content frame change, and they exist only after
        // setContentView, so apply() must follow it for this step to have an effect.
        ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        for (int i = 0; i < contentFrameLayout.getChildCount(); ++i) {
            View child = contentFrameLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(windowFitsSystem);
                ((ViewGroup) child).setClipToPadding(windowFitsSystem);
            }
        }
    }

    /**
     * Clamp given alpha value.
     */
    private int clampAlpha(int alpha) {
        // Limits alpha to 0..255: -5 gives 0, and 300 gives 255.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        return alpha;
    }

    /**
     * Darkens toward black by alpha/255 and returns an opaque colour, dropping color1's own alpha.
     * For 0x80C0FF with alpha 51 the ratio is 0.8, so 128, 192 and 255 become 102, 154 and 204,
     * with + 0.5 rounding before the int cast. Alpha 255 gives black.
     */
    @ColorInt
    private int blendColor(@ColorInt int color1, int alpha) {
        float ratio = 1 - alpha / 255f;
        int blue = color1 & 0xff;
        int green = (color1 >> 8) & 0xff;
        int red = (color1 >> 16) & 0xff;
        red = (int) (red * ratio + 0.5);
        green = (int) (green * ratio + 0.5);
        blue = (int) (blue * ratio + 0.5);
        return Color.rgb(red, green, blue);
    }

    /**
     * Modes 1, 2 and 4 dereference their config object; mode 3 reads only colorBuilder.enabled and
     * mode 5 only translucentBuilder.enabled. Any other mode does nothing.
     */
    public void apply(){
        if (this.mode ==  1){
            this.applyStatusBarColor(this.transparentConfig.color,this.transparentConfig.alpha,this.transparentConfig.enabled,this.transparentConfig.navColor,this.transparentConfig.navAlpha);
        } else if(this.mode == 2){
            this.applyColor(this.alphaConfig.color,this.alphaConfig.alpha,this.alphaConfig.enabled,this.alphaConfig.navColor,this.alphaConfig.navAlpha);
        } else if(this.mode == 3){
            this.applyColor(0,0,this.colorBuilder.enabled,0,0);
        } else if (this.mode == 4){
            this.applyTranslucent(this.colorConfig.color,this.colorConfig.alpha,this.colorConfig.enabled,this.colorConfig.navColor,this.colorConfig.navAlpha);
        } else if (this.mode==5){
            setLightStatusBar(this.translucentBuilder.enabled);
        }
    }
}
