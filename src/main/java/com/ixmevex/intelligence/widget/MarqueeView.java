package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * One-line title that scrolls its text when it does not fit.
 */
public class MarqueeView extends AppCompatTextView {
    public MarqueeView(Context context) {
        super(context);
        init();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // Marquee runs only on a selected (or focused) view.
        setSelected(true);
    }

    public void setContent(String content) {
        setText(content);
    }
}
