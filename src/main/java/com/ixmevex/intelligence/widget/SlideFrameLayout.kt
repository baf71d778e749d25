/*
 * A FrameLayout the user can drag with a finger. Each move event shifts its translation by the raw
 * pointer distance since the previous event and brings it to the front. Lifting the finger
 * triggers performClick. Every event returns true, so the view consumes the whole gesture.
 */
package com.ixmevex.intelligence.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class SlideFrameLayout : FrameLayout {
    private var lastRawX: Float = 0.toFloat()
    private var lastRawY: Float = 0.toFloat()

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw coordinates are screen-based, so moving the view does not change them; they are
        // truncated to whole pixels.
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                val offsetX = rawX - lastRawX
                val offsetY = rawY - lastRawY
                val initX = translationX + offsetX
                val initY = translationY + offsetY
                translationX = initX
                translationY = initY
                this.bringToFront()
            }
            MotionEvent.ACTION_UP -> performClick()
        }
        // Stored after every action, including down, so the first move is measured from the
        // touch-down point.
        lastRawX = rawX.toFloat()
        lastRawY = rawY.toFloat()
        return true
    }

}
