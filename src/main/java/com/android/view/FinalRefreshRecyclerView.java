/*
 * A refresh layout that creates and owns one LoadMoreRecyclerView, adds it as a full-size child,
 * and forwards list setup to it: listeners, header and footer views, dividers, choice mode, layout
 * managers, decorations, the adapter and load-more state. XML attributes for the divider, divider
 * height, choice mode and choice background are applied in the constructor. During nested
 * scrolling it also passes the scroll on to its own nested-scrolling parent and uses the remaining
 * vertical distance to choose the flag given to arrowLoadMore.
 */
package com.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.R;
import com.android.view.recyclerview.FinalRecyclerView;
import com.android.view.recyclerview.LoadMoreRecyclerView;
import com.android.view.recyclerview.callback.OnCheckListener;
import com.android.view.recyclerview.callback.OnItemClickListener;
import com.android.view.recyclerview.callback.OnItemLongClickListener;

/**
 * 结合了 {@link FinalRefreshLayout} 和 {@link LoadMoreRecyclerView} 的RecyclerView
 *
 * @see FinalRefreshLayout
 * @see LoadMoreRecyclerView
 */
public class FinalRefreshRecyclerView extends FinalRefreshLayout {

    /**
     * The list this layout shows. It is created in the constructor, so it is non-null after
     * construction, and every forwarding setter below writes to it.
     */
    private LoadMoreRecyclerView mTargetView;
    private NestedScrollingChildHelper mNestedScrollingChildHelper;
    /**
     * Filled by the nested-scroll dispatch in onNestedScroll; index 1 holds the vertical window
     * offset that is added to the unconsumed distance.
     */
    private int[] mParentOffsetInWindow = new int[2];

    public FinalRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public FinalRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTargetView = new LoadMoreRecyclerView(context);
        // This child counts toward the limit of two children checked in onFinishInflate.
        addView(mTargetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The helper wraps this layout itself, so dispatchNestedScroll reports scrolls to this
        // view's nested-scrolling parent.
        mNestedScrollingChildHelper = new NestedScrollingChildHelper(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FinalRefreshRecyclerView);
        Drawable drawable = a.getDrawable(R.styleable.FinalRefreshRecyclerView_recyclerDivider);
        // Without an XML divider drawable the list keeps its own default. The height falls back to
        // the dp_1 dimension and the choice mode to FinalRecyclerView.CLICK.
        if (drawable != null)
            setDividerDrawable(drawable);
        setDividerHeight(a.getDimensionPixelSize(R.styleable.FinalRefreshRecyclerView_recyclerDividerHeight, getResources().getDimensionPixelSize(R.dimen.dp_1)));
        setChoiceMode(a.getInt(R.styleable.FinalRefreshRecyclerView_choiceMode, FinalRecyclerView.CLICK));

        // getDrawable gives null when the attribute is absent, and that null is passed on
        // unchanged.
        mTargetView.setChoiceBackground(a.getDrawable(R.styleable.FinalRefreshRecyclerView_choiceBackground));
        // Recycled only after every attribute has been read, because a TypedArray must not be used
        // after recycle.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Two children is the limit, counting the list added in the constructor; any more makes
        // inflation fail with IllegalArgumentException.
        if (getChildCount() > 2)
            throw new IllegalArgumentException("FinalRefreshRecyclerView cannot have child");
        super.onFinishInflate();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The parent's refresh handling runs first; the arrow update below happens only when the
        // list reports isLoadMoreArrow.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (mTargetView.isLoadMoreArrow()) {
            // Forwards the scroll to this view's own nested-scrolling parent, which writes any
            // window movement into mParentOffsetInWindow.
            dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, mParentOffsetInWindow);
            // Adding the vertical offset adjusts the unconsumed distance for parent movement. For
            // example, dyUnconsumed of -30 with an offset of 10 gives -20, which is still
            // negative.
            dyUnconsumed += mParentOffsetInWindow[1];
            // A negative remainder while the child cannot scroll further up passes false to
            // arrowLoadMore; every other case passes true.
            if (dyUnconsumed < 0 && !canChildScrollUp())
                mTargetView.arrowLoadMore(false);
            else
                mTargetView.arrowLoadMore(true);
        }
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Reports through the helper first, then through the inherited dispatch; both calls
        // receive the same offset array.
        mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public LoadMoreRecyclerView getTargetView() {
        return mTargetView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mTargetView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mTargetView.setOnItemLongClickListener(listener);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mTargetView.setOnCheckListener(listener);
    }

    public void setChoiceBackground(Drawable drawable) {
        mTargetView.setChoiceBackground(drawable);
    }

    /**
     * The color is wrapped in a ColorDrawable, so both overloads reach the same list setter.
     */
    public void setChoiceBackground(int color) {
        mTargetView.setChoiceBackground(new ColorDrawable(color));
    }

    public void setChoiceMode(final int flag) {
        mTargetView.setChoiceMode(flag);
    }

    public void addHeaderView(View view) {
        mTargetView.addHeaderView(view);
    }

    public void addFooterView(View view) {
        mTargetView.addFooterView(view);
    }

    public void removeHeaderView(View view) {
        mTargetView.removeHeaderView(view);
    }

    public void removeHeaderView(int position) {
        mTargetView.removeHeaderView(position);
    }

    public void removeFooterView(View view) {
        mTargetView.removeFooterView(view);
    }

    public void removeFooterView(int position) {
        mTargetView.removeFooterView(position);
    }

    public int getHeaderViewCount() {
        return mTargetView.getHeaderViewCount();
    }

    public int getFooterViewCount() {
        return mTargetView.getFooterViewCount();
    }

    public void setDividerDrawable(@DrawableRes int resid) {
        mTargetView.setDividerDrawable(resid);
    }

    public void setDividerDrawable(Drawable drawable) {
        mTargetView.setDividerDrawable(drawable);
    }

    public void setDividerColor(@ColorInt int color) {
        mTargetView.setDividerColor(color);
    }

    public void setDividerHeight(int height) {
        mTargetView.setDividerHeight(height);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mTargetView.setItemAnimator(animator);
    }

    /**
     * Defaults to a vertical, non-reversed linear layout.
     */
    public void setLinearManager() {
        setLinearManager(LinearLayoutManager.VERTICAL, false);
    }

    public void setLinearManager(final int orientation, final boolean reverseLayout) {
        mTargetView.setLinearManager(orientation, reverseLayout);
    }

    /**
     * A grid with the given span count, laid out vertically and not reversed.
     */
    public void setGridManager(final int spanCount) {
        setGridManager(spanCount, LinearLayoutManager.VERTICAL, false);
    }

    public void setGridManager(final int spanCount, final int orientation, final boolean reverseLayout) {
        mTargetView.setGridManager(spanCount, orientation, reverseLayout);
    }

    /**
     * A vertical staggered layout with the given span count.
     */
    public void setStaggeredManager(final int spanCount) {
        setStaggeredManager(spanCount, LinearLayoutManager.VERTICAL);
    }

    public void setStaggeredManager(final int spanCount, final int orientation) {
        mTargetView.setStaggeredManager(spanCount, orientation);
    }

    public void setLayoutManager(final RecyclerView.LayoutManager manager) {
        mTargetView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mTargetView.addItemDecoration(decor);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        mTargetView.addItemDecoration(decor, index);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mTargetView.addOnScrollListener(listener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        mTargetView.removeOnScrollListener(listener);
    }

    /**
     * The adapter goes to the inner list, not to this layout.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mTargetView.setAdapter(adapter);
    }

    /**
     * 设置 list view 加载更多的监听事件
     */
    public void setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        mTargetView.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * 设置 list view 是否可以自动加载更多
     */
    public void setLoadMoreEnabled(boolean canLoadMore) {
        mTargetView.setLoadMoreEnabled(canLoadMore);
    }

    /**
     * 完成当前 list view 加载更多的操作
     */
    public void loadMoreFinish(boolean hasMore) {
        mTargetView.loadMoreFinish(hasMore);
    }

    public void resetLoadMoreState() {
        mTargetView.resetLoadMoreState();
    }

    public void loadMoreFailure() {
        mTargetView.loadMoreFailure();
    }

    public boolean isLoading() {
        return mTargetView.isLoading();
    }

}
