/*
 * Draws a compass dial whose needle bitmap is rotated by progress, read as tenths of a degree, and
 * can replay a list of readings on a timer. onSizeChanged scales the needle bitmap and its
 * rectangles from the width. onDraw then draws the needle, the centre dot, 36 ticks with degree
 * numbers and eight direction labels on one canvas, whose translation and rotation carry from one
 * step to the next. setSenses orders the readings oldest first and starts a TickTask that feeds
 * each value to setProgress.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixmevex.intelligence.entity.Sense;

import java.util.Collections;
import java.util.List;

import com.ixmevex.intelligence.R;

//指南针
public class WindWheelView extends View {

    private Paint linePaint, bitmapPaint, textPaint;

    /**
     * Length of a short tick in pixels; long ticks reach twice this beyond the circle, and labels
     * sit three lengths above or below the label line.
     */
    private float scaleLength = 15;
    private int textSize = 24;

    private Bitmap dialBitmap, scaledDialBitmap;

    public WindWheelView(Context context) {
        super(context);
        initPaints();
    }

    public WindWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WindWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tickTask);
    }

    private Handler handler = new Handler();
    private long delayTime = 1000;

    private List<Sense> senses;

    private TickTask tickTask;


    //显示指定位置的数据
    private void showSense(int index) {
        // The value string must parse as a float; otherwise Float.valueOf throws
        // NumberFormatException inside the tick.
        float currentValue = Float.valueOf(senses.get(index).getV());
        setProgress(currentValue);
    }

    //设置数据列表并开始轮流显示
    public void setSenses(List<Sense> senses) {
        this.senses = senses;

        //若时间为降序则反转
        if (this.senses.size() >= 2 && this.senses.get(0).getTime() > this.senses.get(1).getTime()) {
            Collections.reverse(this.senses);
        }

        if (tickTask != null) {
            handler.removeCallbacks(tickTask);
        }
        tickTask = new TickTask();
        handler.post(tickTask);
    }

    //当前进度
    private float progress = 60f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawCenter leaves linePaint filled and dark, so each frame resets it to stroke before
        // the outer circle is drawn.
        linePaint.setStyle(Paint.Style.STROKE);

        int w = getWidth(), h = getHeight();

        canvas.drawColor(Color.WHITE);

        float radius = (float) (w * 0.7 * 0.5);

        // Order matters. drawNeedle leaves the canvas translated to (w/2, h/2). drawCenter then
        // shifts by (-w/2, -h/2), so the later parts line up with the view again.
        drawNeedle(canvas, w, h, radius);

        drawCenter(canvas, w, h, radius);

        drawTicks(canvas, w, h, radius);

        drawCardinalLabels(canvas, w, h, radius);
    }

    //绘制东北、东南、西南、西北及其刻度线
    private void drawCardinalLabels(Canvas canvas, int w, int h, float radius) {
        // Starts at 45 degrees and adds 90 for each next label, leaving 315 degrees of rotation on
        // the canvas; this is the last drawing step, so nothing depends on that.
        canvas.rotate(45, w / 2, h / 2);
        canvas.drawLine(w / 2, h / 2 - radius - 2 * scaleLength, w / 2, h / 2 - radius + scaleLength, linePaint);
        textPaint.setTextSize(textSize + 6);
        // Labels sit at the fixed height h * 0.15 - 3 * scaleLength, not relative to the radius:
        // for h = 1000 and scaleLength 15 that is y = 105.
        canvas.drawText("东北", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);

        canvas.rotate(90, w / 2, h / 2);
        canvas.drawText("东南", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);
        canvas.drawLine(w / 2, h / 2 - radius - 2 * scaleLength, w / 2, h / 2 - radius + scaleLength, linePaint);

        canvas.rotate(90, w / 2, h / 2);
        canvas.drawText("西南", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);
        canvas.drawLine(w / 2, h / 2 - radius - 2 * scaleLength, w / 2, h / 2 - radius + scaleLength, linePaint);

        canvas.rotate(90, w / 2, h / 2);
        canvas.drawText("西北", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);
        canvas.drawLine(w / 2, h / 2 - radius - 2 * scaleLength, w / 2, h / 2 - radius + scaleLength, linePaint);

        canvas.save();
        canvas.restore();
    }


    //绘制刻度标识
    private void drawTicks(Canvas canvas, int w, int h, float radius) {
        textPaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint.setStrokeWidth(3);
        // i counts in steps of 100 up to 3500, so there are 36 ticks 10 degrees apart, and the
        // rotations total 360 degrees, leaving the canvas where it began.
        for (int i = 0; i < 3600; i += 100) {
            // Multiples of 900 mark the four cardinal points as long ticks, running from 2 *
            // scaleLength outside the circle to scaleLength inside it.
            if (i == 0 || i % 900 == 0) {
                canvas.drawLine(w / 2, h / 2 - radius - 2 * scaleLength, w / 2, h / 2 - radius + scaleLength, linePaint);
            } else {
                canvas.drawLine(w / 2, h / 2 - radius, w / 2, h / 2 - radius + scaleLength, linePaint);
            }

            if (i == 0) {
                textPaint.setTextSize(textSize + 6);
                canvas.drawText("北", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);
            }
            if (i == 900) {
                textPaint.setTextSize(textSize + 6);
                canvas.drawText("东", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);
            }
            if (i == 1800) {
                textPaint.setTextSize(textSize + 6);
                canvas.drawText("南", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);
            }
            if (i == 2700) {
                textPaint.setTextSize(textSize + 6);
                canvas.drawText("西", w / 2, (float) (h * 0.3 * 0.5 - 3 * scaleLength), textPaint);
            }

            textPaint.setTextSize(textSize);
            // A number appears every 300, giving 12 labels from 0 to 3300, placed below the
            // letters at h * 0.15 + 3 * scaleLength.
            if (i % 300 == 0 || i == 0) {
                canvas.drawText(String.valueOf(i), w / 2, (float) (h * 0.3 * 0.5 + 3 * scaleLength), textPaint);
            }

            canvas.rotate(10, w / 2, h / 2);
        }
        canvas.save();
        canvas.restore();
    }

    //绘制中部圆点和圆圈
    private void drawCenter(Canvas canvas, int w, int h, float radius) {
        canvas.translate(-w / 2, -h / 2);
        canvas.drawCircle(w / 2, h / 2, radius, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        // A white disc of radius 12 under a dark one of radius 8 leaves a 4 px white ring around
        // the centre dot.
        canvas.drawCircle(w / 2, h / 2, 12, linePaint);
        linePaint.setColor(Color.parseColor("#0e0e0e"));
        canvas.drawCircle(w / 2, h / 2, 8, linePaint);
        canvas.save();
        canvas.restore();
    }

    //绘制指针
    private void drawNeedle(Canvas canvas, int w, int h, float radius) {
        canvas.translate(w / 2, h / 2);
        canvas.rotate(progress / 10f);

        canvas.drawBitmap(scaledDialBitmap, srcRect, dstRect, bitmapPaint);

        // Drawn in the rotated frame, so the value, such as 60.0, turns with the needle at radius
        // + scaleLength from the centre.
        canvas.drawText("" + progress, 0, -(radius + scaleLength), textPaint);

        canvas.save();
        canvas.restore();
        // Only the rotation is undone; the translation to the centre stays until drawCenter
        // removes it.
        canvas.rotate(-progress / 10f);
    }

    public void setProgress(float progress) {
        this.progress = progress;

        postInvalidate();
    }

    public void setScaleLength(float scaleLength) {
        this.scaleLength = scaleLength;

        postInvalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;

        postInvalidate();
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    private void initPaints() {

        try {
            int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
            TypedArray ta = getContext().obtainStyledAttributes(attrs);
            int mBackground = ta.getResourceId(0, 0);
            ta.recycle();
            // Uses the theme's borderless selectable background as a press effect; if the resource
            // is missing, the exception is ignored and no foreground is set.
            setForeground(getContext().getDrawable(mBackground));
        } catch (Resources.NotFoundException e) {
        }

        setClickable(true);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#0e0e0e"));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1.5f);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        dialBitmap = BitmapFactory.decodeResource(getResources(), com.ixmevex.intelligence.R.drawable.needle, null);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    private Rect srcRect, dstRect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float radius = (float) (w * 0.7 * 0.5);

        // With w = 1000 the radius is 350, so the needle is scaled to 350 x 175 and then stretched
        // into dstRect from (-350, -347) to (350, 350).
        scaledDialBitmap = Bitmap.createScaledBitmap(dialBitmap, (int) radius, (int) (radius * 0.5), true);

        srcRect = new Rect(0, 0, scaledDialBitmap.getWidth(), scaledDialBitmap.getHeight());

        dstRect = new Rect(-(int) (radius), -(int) (radius - 3), (int) radius, (int) radius);
    }

    //轮流显示数据的任务
    private class TickTask implements Runnable {

        private int idx;

        @Override
        public void run() {
            idx++;
            // Stops reposting once idx reaches the list size; setSenses starts a fresh task with
            // idx 0.
            if (idx < senses.size()) {
                showSense(idx);
                handler.postDelayed(tickTask, delayTime);
            }
        }
    }
}
