/*
 * Starts playback on a video widget, with false as its argument, as soon as the widget's slide-in
 * animator ends.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.ixmevex.intelligence.widget.CommonWidget

class WidgetAnimEndListener(private val widget: CommonWidget) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        widget.startPlayback(false)
    }
}
