/*
 * Collapses finished: once a height animator ends, it hides the group and sets the arrow's
 * selected state to the opposite of the flag it was given.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class GroupHideListener(private val group: ViewGroup, private val view: ImageView, private val selected: Boolean)
    : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        group.visibility = View.GONE
        view.isSelected = !selected
    }
}
