/*
 * Glide bitmap transformation that keeps the source size and redraws it through a BitmapShader as
 * a rounded rectangle. It draws on an ARGB_8888 bitmap from the pool or a new one. The corner
 * radius is fixed in pixels at construction.
 */
package com.android.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide图片变换：把图片的四个角切成圆角
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * 圆角半径，像素
     */
    private final float mRadius;

    /**
     * @param context Context
     * @param radius  圆角半径，dp
     */
    public GlideRoundTransform(Context context, int radius) {
        super(context);
        // The dp value is converted to pixels with the display density: 8 dp at density 3.0 gives
        // 24 px.
        mRadius = context.getResources().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        return result;
    }

    /**
     * 半径不同的变换结果分开缓存
     */
    @Override
    public String getId() {
        // The radius is rounded for the key, so 24.0 px gives the class name followed by 24.
        return getClass().getName() + Math.round(mRadius);
    }
}
