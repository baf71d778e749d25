/*
 * Draws a square water-pressure gauge: a shadowed white disc, a 270-degree purple arc with 31
 * ticks labelled 0 to 1, the title, an MPa unit, the current value in a box, and a needle angled
 * from that value. setValue stores a reading and schedules a redraw. setSenseList feeds in a
 * series: it puts the list oldest first and posts a ValueStepper on the view's handler, which
 * passes one reading to setValue every delayTime milliseconds.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixmevex.intelligence.entity.Sense;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

/**
 * 水压
 */

public class PressureView extends View {
    /**
     * Inset in pixels between the view edge and the white disc; the arc and the ticks sit a
     * further tickPadding inside it.
     */
    private int padding = 20;
    private int textSize = 36;

    private Paint ringPaint;
    private Paint textPaint;
    private Paint tickPaint;
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private Rect textBounds;
    /**
     * Kept as text but parsed with Float.valueOf in onDraw to angle the needle, so it must always
     * hold a number.
     */
    private String value = "0";
    private String title = "水压";
    private ValueStepper ticker2;
    private List<Sense> senseList;
    private long delayTime = 1000;
    private Handler handler = new Handler();


    public PressureView(Context context) {
        super(context);
        initPaints();
    }

    public PressureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PressureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Software rendering lets the shadow layer set in onDraw show on the disc; on older API
        // levels, hardware-accelerated canvases draw shadow layers only on text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#8c68ff"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#372b5f"));
        textPaint.setTextSize(textSize);

        textPaint.setAntiAlias(true);

        // Labels keep at most one decimal, so 3 * 0.1 = 0.30000000000000004 prints as 0.3 and 1.0
        // prints as 1.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);

        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the smaller spec size and ignores the modes, so a 600 x 400 spec yields a 400 x
        // 400 square; onDraw relies on width equalling height.
        int defaultSquare = w >= h ? h : w;

        setMeasuredDimension(defaultSquare, defaultSquare);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int centerX = width / 2;
        float circleR = centerX - padding;

        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStrokeWidth(1);
        ringPaint.setShadowLayer(centerX, 5, 5, Color.parseColor("#cdcbdb"));
        int centerY = height / 2;
        canvas.drawCircle(centerX, centerY, circleR, ringPaint);
        int tickPadding = width * 7 / 230;
        float arcStrokeWidth = (float) (0.09 * width);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(arcStrokeWidth);
        ringPaint.setColor(Color.parseColor("#8c68ff"));

        // The float-coordinate drawArc needs API 21. Starting at -225 degrees and sweeping 270
        // clockwise runs from lower left over the top to lower right, leaving the bottom quarter
        // open.
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawArc(padding + tickPadding + arcStrokeWidth / 2,
                    padding + tickPadding + arcStrokeWidth / 2,
                    width - (padding + tickPadding + arcStrokeWidth / 2),
                    height - (padding + tickPadding + arcStrokeWidth / 2),
                    -225,
                    270,
                    false,
                    ringPaint);
        }

        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(1);

        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#372b5f"));
        textPaint.setTypeface(Typeface.DEFAULT);

        // Turns the canvas's 12 o'clock onto the arc start, so each tick is drawn straight up from
        // the centre and then rotated into place.
        canvas.rotate(-135f, centerX, centerY);

        // Steps of 9 from 0 to 270 give 31 ticks. Every third one (multiples of 27) is long and
        // labelled, giving 11 labels from i / 27 * 0.1: 0, 0.1 ... 1.
        for (int i = 0; i <= 270; i += 9) {
            if (i % 27 == 0) {
                String value = numberFormat.format(i / 27 * 0.1);

                textPaint.getTextBounds(value, 0, value.length(), textBounds);

                canvas.drawText(value,
                        centerX - textBounds.width() / 2, padding + arcStrokeWidth + tickPadding + textBounds.height() + 4,
                        textPaint);

                canvas.drawLine(centerX, padding + tickPadding, centerX, padding + arcStrokeWidth + tickPadding, tickPaint);
            } else {
                canvas.drawLine(centerX, padding + tickPadding, centerX, padding + arcStrokeWidth / 2 + tickPadding, tickPaint);
            }
            canvas.rotate(9f, centerX, centerY);
        }

        // The -135 start plus 31 steps of 9 totals 144 degrees, so this turns the canvas back
        // upright for the centred text.
        canvas.rotate(-144f, centerX, centerY);

        int textY;
        textPaint.setTextSize(textSize + 6);
        textPaint.setColor(Color.parseColor("#585858"));
        textPaint.getTextBounds("MPa", 0, 3, textBounds);
        textY = centerY + height * 28 / 222 + textBounds.height();
        canvas.drawText("MPa", centerX - textBounds.width() / 2, textY, textPaint);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.parseColor("#d9d9d9"));
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(centerX - width * 51 / 444, centerY + height * 48 / 222,
                    centerX + width * 51 / 444, centerY + height * 73 / 222, 3, 3,
                    tickPaint);
        }

        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        textY = centerY - height * 32 / 222;
        canvas.drawText(title, centerX - textBounds.width() / 2, textY, textPaint);

        textPaint.setTextSize(textSize + 6);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.getTextBounds(value, 0, value.length(), textBounds);
        textY = centerY + height * 48 / 222 + height * 13 / 230 + textBounds.height() / 2;
        canvas.drawText(value, centerX - textBounds.width() / 2, textY, textPaint);


        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(Color.BLACK);

        // Hub radius; on a 460 px view r is 13, and the needle stroke r / 3 is 4 px after integer
        // division.
        int r = width * 13 / 460;
        canvas.drawCircle(centerX, centerY, r, tickPaint);
        tickPaint.setStrokeWidth(r / 3);

        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        tickPaint.setColor(Color.BLACK);

        canvas.rotate(-135f, centerX, centerY);
        // Value 0 points the needle at the 0 label and value 1 turns it the full 270 degrees to
        // the 1 label; values above 1 swing past the end of the arc.
        canvas.rotate(270 * Float.valueOf(value), centerX, centerY);
        canvas.translate(centerX, centerY);

        // After translating to the centre, the needle runs from 2r below the hub to width * 3 / 11
        // above it, which is 125 px on a 460 px view.
        canvas.drawLine(0, r * 2, 0, -width * 3 / 11, tickPaint);
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setPadding(int padding) {
        this.padding = padding;
        postInvalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        postInvalidate();
    }

    public void setValue(float value) {
        this.value = String.valueOf(value);
        postInvalidate();
    }

    private void setValueAt(int index) {
        setValue(Float.valueOf(senseList.get(index).getV()));
    }

    /**
     * Reverses the list in place when its first two times descend, so readings run oldest first;
     * the caller's list is reordered too, because it is stored by reference. Any running stepper
     * is removed before the new one is posted.
     */
    public void setSenseList(List<Sense> senseList) {
        this.senseList = senseList;
        if (this.senseList.size() >= 2) {
            if (this.senseList.get(0).getTime() > this.senseList.get(1).getTime()) {
                Collections.reverse(this.senseList);
            }
        }

        if (ticker2 != null) {
            handler.removeCallbacks(ticker2);
        }

        ticker2 = new ValueStepper();
        handler.post(ticker2);
    }

    /**
     * Each run advances index before reading, so the first post shows element 1. It then shows one
     * element per delayTime until the last and stops posting. It reposts ticker2, which
     * setSenseList keeps pointing at the current stepper.
     */
    private class ValueStepper implements Runnable {
        private int index;

        @Override
        public void run() {
            index++;
            if (index < senseList.size()) {
                setValueAt(index);
                handler.postDelayed(ticker2, delayTime);
            }
        }
    }
}
