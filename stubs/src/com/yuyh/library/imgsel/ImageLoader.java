package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the yuyh ImageSelector (com.yuyh.library.imgsel, not served): how the selector
 * draws an image path into a view.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
