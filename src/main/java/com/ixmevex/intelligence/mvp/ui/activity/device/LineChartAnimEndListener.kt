/*
 * Calls toggleGraph on a line chart as soon as the animator it listens to ends, which here is the
 * chart's slide-in.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.ixmevex.intelligence.widget.LineChartView

class LineChartAnimEndListener(private val chart: LineChartView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        chart.toggleGraph()
    }
}
