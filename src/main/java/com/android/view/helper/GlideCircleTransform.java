/*
 * Glide bitmap transformation that crops the source to its centered square and paints it as a
 * circle. A BitmapShader, shifted by the crop offset, fills a circle drawn on a square bitmap
 * taken from the pool or newly allocated. outWidth and outHeight are not used; the result side is
 * the shorter source side.
 */
package com.android.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide图片变换：取图片中间的正方形，切成圆形
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        final int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // 中间正方形的左上角
        final int x = (toTransform.getWidth() - size) / 2;
        // Example: a 300×200 source gives size 200, x 50 and y 0, so the shader is shifted 50 px
        // to the left.
        final int y = (toTransform.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name is the cache key. The transform has no parameters, so all instances share
        // cached results.
        return getClass().getName();
    }
}
