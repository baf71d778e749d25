/*
 * Adapts Glide to the image selector's ImageLoader interface, so the picker started by
 * AddMapActivity loads each path into its ImageView through Glide.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yuyh.library.imgsel.ImageLoader

internal object GlideImageLoader : ImageLoader {
    override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
        Glide.with(context)
            .load(path)
            .into(imageView)
    }
}
