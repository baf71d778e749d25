/*
 * Glide target that turns a loaded image into a marker icon once loading finishes. The image is
 * converted with BitmapUtils to a drawable, scaled with 80 and 80, then turned into a bitmap and
 * set as the marker's icon.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.ixmevex.intelligence.utils.BitmapUtils

class MarkerIconTarget(private val marker: Marker) : SimpleTarget<GlideDrawable>() {
    override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>) {
        // A null resource leaves the marker's current icon unchanged.
        if (resource != null){
            val drawable = BitmapUtils.toDrawable(resource)
            val zoomDrawable = BitmapUtils.scaleDrawable(drawable, 80, 80)
            val newBitmap = BitmapUtils.drawableToBitmap(zoomDrawable)
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap))
        }
    }

}
