/*
 * A text view that always reports itself as focused, so a marquee ellipsize setting keeps
 * scrolling even without real focus.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 始终有跑马灯效果的TextView
 */

class AlwaysMarqueeTextView : AppCompatTextView {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)

    @Override
    override fun isFocused() : Boolean {
        // Only the reported focus state changes; actual focus handling is left to the base class.
        return true;
    }
}
