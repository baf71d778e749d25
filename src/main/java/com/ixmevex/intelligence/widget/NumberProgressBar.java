/*
 * Custom View that draws a reached bar, a percentage label and an unreached bar along one centered
 * line. setProgress and setMax keep progress within 0..max and invalidate. onDraw derives every
 * position from the current size, the padding, the text size and progress/max.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar (0-100) with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
    /**
     * Must stay positive, since onDraw divides by it.
     */
    private int max = 100;
    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#FF3F51B5"));
        unreachedPaint.setColor(Color.parseColor("#FFCCCCCC"));
        textPaint.setColor(Color.parseColor("#FF3F51B5"));
        textPaint.setTextSize(10 * density);
    }

    /**
     * Clamps into 0..max. With max 100, 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Zero or negative values are ignored, which keeps the division in onDraw valid. Lowering max
     * pulls progress down with it.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 text sizes plus vertical padding. resolveSize lets an exact or at-most
        // parent spec override it. Width always takes the spec's size.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer maths, multiply first. Progress 30 of max 60 gives 3000 / 60 = 50%.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The label's width is taken off the track, so at full progress the text still ends at the
        // right padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float centerY = getHeight() / 2f;
        float barHeight = textPaint.getTextSize() / 5f;
        // With left 10, width 200, progress 25 and max 100: 10 + 200 * 25 / 100 = 60.
        float reachedEnd = left + width * progress / max;
        canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        // Subtracting half of descent plus ascent moves the baseline so the text is vertically
        // centered on centerY.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The unreached part starts after the label. At full progress it has zero width.
        canvas.drawRect(reachedEnd + textWidth, centerY - barHeight / 2, left + width + textWidth, centerY + barHeight / 2, unreachedPaint);
    }
}
