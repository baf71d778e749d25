package com.ixmevex.intelligence.mvp.ui.activity.map

import b.a.a.o.k.f.b_2
import b.a.a.s.g.c_2
import b.a.a.s.h.h
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.ixmevex.intelligence.utils.BitmapUtils

class MarkerIconTarget(private val marker: Marker) : h<b_2>() {
    override fun a(resource: b_2?, glideAnimation: c_2<in b_2>) {
        // A null resource leaves the marker's current icon unchanged.
        if (resource != null){
            val drawable = BitmapUtils.toDrawable(resource)
            // Loaded icons are fitted to 80x80 before being set on the marker.
            val zoomDrawable = BitmapUtils.scaleDrawable(drawable, 80, 80)
            val newBitmap = BitmapUtils.drawableToBitmap(zoomDrawable)
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap))
        }
    }

}
