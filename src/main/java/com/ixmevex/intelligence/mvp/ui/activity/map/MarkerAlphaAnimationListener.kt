/*
 * Keeps a map marker fading back and forth without end by starting one of two AlphaAnimations each
 * time the previous one finishes. A shared flag picks which animation runs next and is flipped
 * after every switch.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import kotlin.jvm.internal.Ref
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.Animation

class MarkerAlphaAnimationListener(private val toggle: Ref.BooleanRef, private val marker: Marker, private val animationWhenTrue: AlphaAnimation, private val animationWhenFalse: AlphaAnimation) : Animation.AnimationListener {

    override fun onAnimationStart() {
    }

    override fun onAnimationEnd() {
        // Example: if the flag is true, animationWhenTrue starts and the flag becomes false, so
        // the next end starts animationWhenFalse.
        if (toggle.element) {
            marker.setAnimation(animationWhenTrue)
            marker.startAnimation()
        } else {
            marker.setAnimation(animationWhenFalse)
            marker.startAnimation()
        }
        toggle.element = !toggle.element
        // Registers itself again so that the newly started animation also ends here.
        marker.setAnimationListener(this)
    }
}
