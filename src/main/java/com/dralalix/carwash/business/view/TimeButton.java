/*
 * A Button for code requests that counts down after start() in one-second ticks. While counting it
 * is disabled and shows the remaining seconds followed by mTextAfter; when the count ends it
 * restores mTextBefore and is enabled again. Attributes give both texts and the length in
 * milliseconds, and built-in defaults fill any that are missing. The setters return this so calls
 * can be chained, setTimeLength replaces the timer, and detaching from the window cancels it.
 */
package com.dralalix.carwash.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.dralalix.carwash.business.R;

/**
 * 计时按钮，控制在足够的计时时间时才能点击的按钮
 *
 */
public class TimeButton extends Button {
    private TimeCounter mTimeCounter;
    private String mTextBefore;
    private String mTextAfter;

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeButton);
        mTextBefore = typedArray.getString(R.styleable.TimeButton_textbefore);
        mTextAfter = typedArray.getString(R.styleable.TimeButton_textafter);
        // Length in milliseconds; 60000 gives a 60-second countdown.
        long timeLength = typedArray.getInteger(R.styleable.TimeButton_timelength, 60000);
        typedArray.recycle();
        setTimeLength(timeLength);
        setTextBefore(TextUtils.isEmpty(mTextBefore) ? "获取验证码" : mTextBefore);
        setTextAfter(TextUtils.isEmpty(mTextAfter) ? "秒后重新获取" : mTextAfter);
    }


    public TimeButton setTimeLength(long time) {
        // A 1000 ms interval makes onTick fire about once per second; the new timer is used by the
        // next start().
        mTimeCounter = new TimeCounter(time, 1000);
        return this;
    }

    public TimeButton setTextBefore(String text) {
        mTextBefore = text;
        // Shown at once and shown again each time the countdown finishes.
        setText(mTextBefore);
        return this;
    }

    public TimeButton setTextAfter(String text) {
        mTextAfter = text;
        // Only takes effect on the next tick.
        return this;
    }

    public void start() {
        if (mTimeCounter != null) {
            mTimeCounter.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimeCounter != null) {
            // Stops ticks from changing a view that is no longer attached.
            mTimeCounter.cancel();
        }
        super.onDetachedFromWindow();
    }

    private class TimeCounter extends CountDownTimer {
        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, including the first, which arrives as the timer starts.
            TimeButton.this.setEnabled(false);
            // Integer division truncates; e.g. 59500 ms left shows 59 followed by mTextAfter.
            TimeButton.this.setText(millisUntilFinished / 1000 + mTextAfter);
        }

        @Override
        public void onFinish() {
            TimeButton.this.setText(mTextBefore);
            TimeButton.this.setEnabled(true);
        }
    }
}
