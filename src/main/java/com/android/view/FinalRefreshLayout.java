/*
 * Swipe-to-refresh container that guards the parent's scroll check: onMeasure records whether
 * there is a child besides the spinner, and canChildScrollUp asks the parent only after that.
 */
package com.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，包住一个可以滚动的子View（列表、WebView等）。
 * <p>
 * 子View不能再向上滚动时（{@link #canChildScrollUp()}为false）向下拉会显示刷新圈并回调
 * {@link SwipeRefreshLayout.OnRefreshListener}；刷新结束后调用{@link #setRefreshing(boolean)}收起。
 * 嵌套滚动（onNestedScroll、dispatchNestedScroll等）沿用SwipeRefreshLayout的实现，子类可以覆盖。
 *
 * @see FinalRefreshRecyclerView
 */
public class FinalRefreshLayout extends SwipeRefreshLayout {

    /**
     * SwipeRefreshLayout在第一次测量时才找到要滚动的子View，找到后为true
     */
    private boolean mHasTarget;

    public FinalRefreshLayout(Context context) {
        super(context);
    }

    public FinalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 除了刷新圈之外还有子View时，父类已经记下了它
        mHasTarget = getChildCount() > 1;
    }

    /**
     * 子View是否还能向上滚动。还没有测量过（子View也就没有滚动过）或者没有子View时为false，
     * 父类此时没有找到子View会抛出空指针异常
     */
    @Override
    public boolean canChildScrollUp() {
        // Returning false lets a pull start a refresh. The short-circuit skips the parent call
        // until the first measure has found a target.
        return mHasTarget && super.canChildScrollUp();
    }
}
