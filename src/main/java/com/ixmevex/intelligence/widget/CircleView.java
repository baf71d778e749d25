/*
 * Draws a round check indicator behind the image: a 2 dp ring that is grey when unchecked and red
 * when checked. When checked, a red filled dot grows from the center through a 300 ms animation.
 */
package com.ixmevex.intelligence.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixmevex.intelligence.utils.DensityUtils;

public class CircleView extends AppCompatImageView {

    private Paint paint;
    private boolean checked = false;
    private int fillRadius;
    private Context context;
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // All geometry uses the width only, so the view is assumed square. For a 48 px width at
        // density 2, the center is 24, the ring radius is 20 and the stroke is 4 px.
        int radius = getWidth() / 2;
        int circleRadius = getWidth() / 2 - DensityUtils.dpToPx(context, 2);
        int circleWidth = DensityUtils.dpToPx(context, 2);

        if (checked) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.parseColor("#757575"));
        }

        paint.setStrokeWidth(circleWidth);
        // The stroke straddles circleRadius, so the ring reaches 2 dp past it and its outer edge
        // touches the view's edge.
        canvas.drawCircle(radius, radius, circleRadius, paint);

        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(radius, radius, fillRadius, paint);
        }
        // The image is drawn last, on top of the ring and dot.
        super.onDraw(canvas);
    }

    public void setCheck(boolean check){
        this.checked = check;
        if(this.checked){
            // fillRadius grows from 0 to 4 dp, so at density 2 the dot reaches an 8 px radius
            // after 300 ms, with a redraw per frame.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(context, 4));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fillRadius = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }else{
            // Unchecking only redraws; onDraw then skips the dot, and fillRadius keeps its last
            // value until the next check restarts it from 0.
            invalidate();
        }

    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }
}
