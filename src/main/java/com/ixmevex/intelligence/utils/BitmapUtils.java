package com.ixmevex.intelligence.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable and bitmap conversions for map marker icons. Scaling a bitmap is
 * CommonUtils.scaleBitmap.
 */
public class BitmapUtils {

    /**
     * Draws the drawable at its intrinsic size (1x1 if it has none) into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A plain BitmapDrawable of the drawable's current picture.
     */
    public static Drawable toDrawable(Drawable drawable) {
        return new BitmapDrawable(Resources.getSystem(), drawableToBitmap(drawable));
    }

    public static Drawable scaleDrawable(Drawable drawable, int width, int height) {
        Bitmap scaled = CommonUtils.scaleBitmap(drawableToBitmap(drawable), width, height, false);
        return new BitmapDrawable(Resources.getSystem(), scaled);
    }

    /**
     * Crops the bitmap to a circle of its shorter side.
     */
    public static Bitmap roundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
