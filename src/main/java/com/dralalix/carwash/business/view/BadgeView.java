/*
 * Draws a small filled oval over a corner or the centre of a target view. The constructor sizes it
 * from DEFAULT_SIZE_DP and hides it, and applyTo swaps the target for a FrameLayout that holds the
 * target and then the badge. createLayoutParams turns size, margin and position into FrameLayout
 * gravity and margins, and every setter reapplies them once the badge is attached; show and hide
 * only toggle visibility.
 */
package com.dralalix.carwash.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 角标：盖在目标View上的小红点。
 * 创建时用一个FrameLayout替换目标View在父布局中的位置，目标View和角标都放在这个FrameLayout里。
 */
public class BadgeView extends View {

    /**
     * Position codes read by createLayoutParams; any other value falls back to top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_SIZE_DP = 8;
    private static final int DEFAULT_COLOR = Color.parseColor("#F40406");

    private int mWidth;
    private int mHeight;
    /**
     * The margin is in pixels and is applied only on the two edges next to the chosen corner.
     */
    private int mBadgeMargin = 0;
    private int mBadgePosition = POSITION_TOP_RIGHT;

    /**
     * @param context 上下文
     * @param target  显示角标的View，须已在父布局中
     */
    public BadgeView(Context context, View target) {
        super(context);
        // Converts dp to px, rounding to nearest by adding 0.5 before truncating: at density
        // 1.33125, 10.65 + 0.5 = 11.15 gives 11 px.
        mWidth = mHeight = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(DEFAULT_COLOR);
        setBackgroundDrawable(dot);

        // The badge starts hidden; show must be called for it to appear.
        setVisibility(View.GONE);
        applyTo(target);
    }

    /**
     * 用FrameLayout包住目标View，角标放在其上层
     */
    private void applyTo(View target) {
        // A null target, or one without a ViewGroup parent, leaves the badge unattached, and the
        // setters then only store values, since getParent stays null.
        ViewParent parent = target == null ? null : target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // The layout params and index are read before removeView, so the container can take the
        // target's exact place and size in the parent.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int index = group.indexOfChild(target);
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge is drawn on top of it.
        container.addView(this, createLayoutParams());
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(mBadgeMargin, mBadgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(mBadgeMargin, 0, 0, mBadgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, mBadgeMargin, mBadgeMargin);
                break;
            case POSITION_CENTER:
                // The centre position ignores the margin.
                params.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, mBadgeMargin, mBadgeMargin, 0);
                break;
        }
        return params;
    }

    private void updateLayoutParams() {
        // Without a parent (applyTo found none) only the fields change.
        if (getParent() != null) {
            setLayoutParams(createLayoutParams());
        }
    }

    /**
     * @param width 宽度，px
     */
    public void setWidth(int width) {
        mWidth = width;
        updateLayoutParams();
    }

    /**
     * @param height 高度，px
     */
    public void setHeight(int height) {
        mHeight = height;
        updateLayoutParams();
    }

    /**
     * @param margin 与目标View边缘的距离，px
     */
    public void setBadgeMargin(int margin) {
        mBadgeMargin = margin;
        updateLayoutParams();
    }

    /**
     * @param position 角标位置：{@link #POSITION_TOP_LEFT}、{@link #POSITION_TOP_RIGHT}、
     *                 {@link #POSITION_BOTTOM_LEFT}、{@link #POSITION_BOTTOM_RIGHT}、{@link #POSITION_CENTER}
     */
    public void setBadgePosition(int position) {
        mBadgePosition = position;
        updateLayoutParams();
    }

    /**
     * 显示角标
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏角标
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
