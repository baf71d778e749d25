/*
 * Lets the image selector library draw its images by passing each url and view straight to Glide,
 * with no size or crop options.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

internal object ImageLoader : com.yuyh.library.imgsel.ImageLoader {
    override fun displayImage(context: Context?, url: String?, imageView: ImageView?) {
        // 加载图片到视图
        Glide.with(context).load(url).into(imageView);
    }
}
