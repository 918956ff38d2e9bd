/*
 * Draws a rotating stroked arc while running. The drawable owns the paint, the arc rectangle and
 * the running flag. A DefaultDelegate drives the animation, calls invalidateSelf and draws inside
 * getDrawableBounds. start and stop set the flag before they call the delegate, and
 * progressiveStop lets the delegate finish the current turn before it calls back into stop.
 */
package com.android.view.progressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * 圆形进度圈：一段圆弧不停地旋转，具体的绘制和动画交给{@link PBDelegate}
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private final Paint mPaint;
    private final float mStrokeWidth;
    /**
     * 圆弧所在的矩形，比边界缩进半个线宽，避免线条被切掉
     */
    private final RectF mArcBounds = new RectF();
    private final PBDelegate mPBDelegate;
    /**
     * Set only by start and stop; draw paints nothing while it is false.
     */
    private boolean mRunning;

    /**
     * @param color       圆弧颜色
     * @param strokeWidth 线宽，像素
     */
    public CircularProgressDrawable(int color, float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
        mPBDelegate = new DefaultDelegate(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until start has been called.
        if (isRunning()) {
            mPBDelegate.draw(canvas, mPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: a 4 px stroke gives an inset of 2.5 px, so bounds of 0..100 become 2.5..97.5,
        // and the extra half pixel also keeps the anti-aliased edge inside.
        float inset = mStrokeWidth / 2f + 0.5f;
        mArcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    /**
     * 圆弧所在的矩形
     */
    RectF getDrawableBounds() {
        return mArcBounds;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Repeated start calls are ignored, because restarting the delegate would reset the
        // rotation to 0.
        if (isRunning()) {
            return;
        }
        mRunning = true;
        mPBDelegate.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        mRunning = false;
        mPBDelegate.stop();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * 转完当前这一圈后停止
     */
    public void progressiveStop() {
        progressiveStop(null);
    }

    /**
     * 转完当前这一圈后停止，停止后回调listener
     *
     * @param listener 停止后的回调，可以为null
     */
    public void progressiveStop(OnEndListener listener) {
        mPBDelegate.progressiveStop(listener);
    }

    /**
     * 进度圈停止的回调
     */
    public interface OnEndListener {
        void onEnd(CircularProgressDrawable drawable);
    }
}
