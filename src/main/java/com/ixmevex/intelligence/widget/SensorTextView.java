/*
 * Draws a sensor reading as a unit label in the upper left and a green value centred in the view,
 * and can step through a list of readings on a timer. setSenses reverses the list, takes the unit
 * name from its new first entry and posts a TickTask on the view's Handler. Each tick formats one
 * reading into data through showSense and repaints. onDetachedFromWindow removes the pending task,
 * so the cycle stops when the view leaves the window.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixmevex.intelligence.entity.Sense;
import com.ixmevex.intelligence.entity.SmallType;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.ixmevex.intelligence.utils.SensorTypeRepository;

import java.util.Collections;
import java.util.List;

//传感器显示的 TextView
public class SensorTextView extends View {

    private Paint unitPaint, dataPaint;
    /**
     * Sizes are in sp, while the paints hold the pixel value from DensityUtils.sp2px; change them
     * through the setters to keep both in step.
     */
    private int unitTextSize = 10, dataTextSize = 14;

    //当前数据类型、数据值、单位名称
    private String type, data, unit;

    private List<Sense> senses;

    private TickTask tickTask;

    //轮询显示任务
    private class TickTask implements Runnable {

        /**
         * Advanced before each lookup; once it reaches senses.size() the task stops reposting
         * itself.
         */
        private int idx;

        @Override
        public void run() {
            idx++;
            if (idx < senses.size()) {
                showSense(idx);
                // Each run schedules the next one after delayTime milliseconds, giving one reading
                // per interval.
                handler.postDelayed(tickTask, delayTime);
            }
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    //设置每次刷新数据之间的延时
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Bound to the looper of the thread that constructs the view, so TickTask runs on that thread.
     */
    private Handler handler = new Handler();
    private long delayTime = 1000;

    //显示指定位置的数据并加上单位
    private void showSense(int index) {
        Sense sense = senses.get(index);
        String type = sense.getT();
        String v = sense.getV();
        // If the type has no SmallType, data keeps its previous text and only a repaint is
        // requested.
        SmallType smallType = SensorTypeRepository.INSTANCE.findSmallType(type);

        if (smallType != null) {
            data = v + smallType.getUnit();
        }
        postInvalidate();
    }

    //设置数据列表并开始轮流显示
    public void setSenses(List<Sense> senses) {
        // The list is kept by reference and reversed in place, so the caller's list changes order
        // too. It must hold at least one entry, because get(0) is read next.
        this.senses = senses;

        //反转列表顺序
        Collections.reverse(this.senses);

        String type = this.senses.get(0).getT();
        SmallType smallType = SensorTypeRepository.INSTANCE.findSmallType(type);
        if (smallType != null) {
            unit = smallType.getUnitName();
        }

        // Removing the old task before posting a new one keeps a single cycle running when
        // setSenses is called again.
        if (tickTask != null) {
            handler.removeCallbacks(tickTask);
        }
        tickTask = new TickTask();
        handler.post(tickTask);
    }

    public SensorTextView(Context context) {
        this(context, null);
    }

    public SensorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SensorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tickTask);
    }

    //单位文字颜色
    private int unitTextColor = Color.WHITE;

    public void setUnitTextColor(int unitTextColor) {
        this.unitTextColor = unitTextColor;
        postInvalidate();
    }

    public void setUnitTextSize(int unitTextSize) {
        this.unitTextSize = unitTextSize;
        unitPaint.setTextSize(DensityUtils.sp2px(unitTextSize));
        postInvalidate();
    }

    public void setDataTextSize(int dataTextSize) {
        this.dataTextSize = dataTextSize;
        dataPaint.setTextSize(DensityUtils.sp2px(dataTextSize));
        postInvalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        postInvalidate();
    }

    public void setData(String data) {
        this.data = data;
        postInvalidate();
    }

    private void initPaints() {
        setBackgroundColor(Color.WHITE);

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setStyle(Paint.Style.STROKE);
        unitPaint.setTextSize(DensityUtils.sp2px(unitTextSize));

        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setStyle(Paint.Style.STROKE);
        dataPaint.setColor(Color.parseColor("#49cb1e"));
        dataPaint.setTextSize(DensityUtils.sp2px(dataTextSize));
    }

    private Rect textBounds;

    /**
     * 测量文字宽度
     */
    private float measureTextWidth(String text, Paint paint) {
        // One Rect is shared by both measure methods, so onDraw does not allocate a new one each
        // frame.
        if (null == textBounds)
            textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    /**
     * 测量文字高度
     */
    private float measureTextHeight(String text, Paint paint) {
        if (null == textBounds)
            textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        unitPaint.setColor(unitTextColor);

        int w = getWidth(), h = getHeight();
        if (!TextUtils.isEmpty(unit)) {
            // The unit sits at fixed fractions of the view: in a 140 x 140 view its baseline
            // starts at (20, 48).
            canvas.drawText(unit, 10 * w / 70, 24 * h / 70, unitPaint);
        }
        if (!TextUtils.isEmpty(data)) {
            float dataTextHeight = measureTextHeight(data, dataPaint);
            float dataTextWidth = measureTextWidth(data, dataPaint);
            // Centres the tight ink box from getTextBounds, with the baseline half the text height
            // below the middle; w / 2 is integer division before the float subtraction.
            float x = w / 2 - dataTextWidth / 2;
            float y = h / 2 + dataTextHeight / 2;
            canvas.drawText(data, x, y, dataPaint);
        }
    }
}
