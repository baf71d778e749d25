package com.yuyh.library.imgsel;

import android.content.Context;

/**
 * Stand-in for the yuyh ImageSelector (com.yuyh.library.imgsel, not served): the picker's
 * settings. The stand-in picker uses the title; the rest is held as set (it neither crops nor
 * selects several).
 */
public class ImgSelConfig {

    public final ImageLoader loader;
    public final boolean multiSelect;
    public final boolean needCrop;
    public final int aspectX, aspectY, outputX, outputY;
    public final int titleBgColor;
    public final int statusBarColor;
    public final String title;

    private ImgSelConfig(Builder b) {
        loader = b.loader;
        multiSelect = b.multiSelect;
        needCrop = b.needCrop;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
        titleBgColor = b.titleBgColor;
        statusBarColor = b.statusBarColor;
        title = b.title;
    }

    public static class Builder {
        private final ImageLoader loader;
        private boolean multiSelect = true;
        private boolean needCrop;
        private int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;
        private int titleBgColor;
        private int statusBarColor;
        private String title;

        /**
         * The context goes unused here, while the library's builder uses it to set a default
         * storage path.
         */
        public Builder(Context context, ImageLoader loader) {
            this.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
