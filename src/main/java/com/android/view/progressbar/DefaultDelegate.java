/*
 * Animates the arc for CircularProgressDrawable. A linear ValueAnimator repeats 0 to 360 degrees
 * each second, stores the angle and invalidates the parent, and draw paints a 270-degree arc that
 * starts at that angle. A progressive stop sets a flag that the repeat and end callbacks check, so
 * the parent stops at a turn boundary and the saved listener is called after that.
 */
package com.android.view.progressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

/**
 * 默认的绘制方式：一段固定长度的圆弧匀速旋转
 */
class DefaultDelegate implements PBDelegate {
    /**
     * 转一圈的时间，毫秒
     */
    private static final long ROTATION_DURATION = 1000;
    /**
     * 圆弧的角度
     */
    private static final float SWEEP_ANGLE = 270f;

    private final CircularProgressDrawable mParent;
    private final ValueAnimator mRotationAnimator;
    private float mRotation;
    /**
     * 调用progressiveStop后不为null：这一圈转完就停止
     */
    private CircularProgressDrawable.OnEndListener mOnEndListener;
    /**
     * True from progressiveStop until the next turn boundary. start and stop clear it, so an old
     * request cannot end a new run.
     */
    private boolean mStopRequested;

    DefaultDelegate(CircularProgressDrawable parent) {
        mParent = parent;
        mRotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        mRotationAnimator.setInterpolator(new LinearInterpolator());
        mRotationAnimator.setDuration(ROTATION_DURATION);
        mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        mRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                mParent.invalidateSelf();
            }
        });
        mRotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mStopRequested) {
                    finishProgressiveStop();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画自己结束时（例如运行环境限制了无限重复）也算转完了这一圈
                if (mStopRequested) {
                    finishProgressiveStop();
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawArc(mParent.getDrawableBounds(), mRotation, SWEEP_ANGLE, false, paint);
    }

    @Override
    public void start() {
        mStopRequested = false;
        // Clearing the state before the animator starts drops any progressive stop still pending
        // from an earlier run, and the rotation begins again at 0 degrees.
        mOnEndListener = null;
        mRotation = 0;
        mRotationAnimator.start();
    }

    @Override
    public void stop() {
        mStopRequested = false;
        mRotationAnimator.cancel();
    }

    @Override
    public void progressiveStop(CircularProgressDrawable.OnEndListener listener) {
        mOnEndListener = listener;
        // The listener is stored first, so finishProgressiveStop still delivers it when it is
        // called right away here.
        if (!mParent.isRunning() || !mRotationAnimator.isRunning()) {
            // 没有在转，直接结束
            finishProgressiveStop();
        } else {
            mStopRequested = true;
        }
    }

    private void finishProgressiveStop() {
        // The listener and flag are cleared before the parent stops. Its stop cancels the
        // animator, and the onAnimationEnd that cancel fires then does nothing. The listener is
        // invoked last, so it may call start again without that state being wiped.
        CircularProgressDrawable.OnEndListener listener = mOnEndListener;
        mOnEndListener = null;
        mStopRequested = false;
        mParent.stop();
        if (listener != null) {
            listener.onEnd(mParent);
        }
    }
}
