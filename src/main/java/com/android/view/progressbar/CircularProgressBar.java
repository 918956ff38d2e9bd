/*
 * Indeterminate ProgressBar whose drawable is a CircularProgressDrawable, built at construction
 * from the theme's colorAccent and a 4 dp stroke.
 */
package com.android.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 显示{@link CircularProgressDrawable}的进度圈，颜色取主题的colorAccent，没有时为白色
 */
public class CircularProgressBar extends ProgressBar {

    private static final int[] ATTRS = new int[]{
            android.R.attr.colorAccent
    };

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ATTRS has one entry, so index 0 is colorAccent. The TypedArray is recycled right after
        // the read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        final int color = a.getColor(0, Color.WHITE);
        a.recycle();
        // 线宽4dp
        final float strokeWidth = 4 * getResources().getDisplayMetrics().density;

        // Example: density 2.0 gives an 8 px stroke.
        setIndeterminateDrawable(new CircularProgressDrawable(color, strokeWidth));
        setIndeterminate(true);
    }
}
