package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.Context
import android.widget.ImageView
import b.a.a.h
import com.yuyh.library.imgsel.a_2

/**
 * Single instance handed to the picker builder in launchImagePicker to load each url into its
 * view.
 */
internal object ImageLoader : a_2 {
    override fun a(context: Context?, url: String?, imageView: ImageView?) {
        // 加载图片到视图
        h.b(context).a(url).a(imageView);
    }
}
