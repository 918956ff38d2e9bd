/*
 * FinalRecyclerView that adds a LoadFooterView as a footer and asks an OnLoadMoreListener for more
 * data when scrolling stops at the bottom. onScrolled tracks the last visible position for grid,
 * staggered and linear layout managers. onScrollStateChanged acts on idle at the bottom, while not
 * loading, with load-more enabled and the footer not gone. It sets the footer to loading, scrolls
 * to that position and calls the listener 300 ms later. Callers report the outcome with
 * loadMoreFinish or loadMoreFailure. A tap on the failed footer reaches the same listener through
 * onLoadClickListener.
 */
package com.android.view.recyclerview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class LoadMoreRecyclerView extends FinalRecyclerView {
    private OnLoadMoreListener mListener;
    /**
     * Last visible position from the latest onScrolled; 0 until the first scroll callback.
     */
    private int mLoadMorePosition;
    /**
     * Cleared by setLoadMoreEnabled(false) or loadMoreFinish(false), and set again by passing
     * true.
     */
    private boolean mLoadMoreEnabled = true;
    private final OnClickListener onLoadClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    };
    private BaseFooter mLoadFooter;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LoadFooterView loadMoreView = new LoadFooterView(context);
        loadMoreView.setOnLoadClickListener(onLoadClickListener);
        // Runs after super, so the delegate that addFooterView forwards to already exists.
        addFooterView(loadMoreView);
        mLoadFooter = loadMoreView;
    }

    private int findMax(int[] lastPositions) {
        // Reads index 0 first, so the array needs at least one element. For example, spans
        // reporting [7, 9] give 9.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
        if (mLoadMoreEnabled && !mLoadFooter.isCurrentState(BaseFooter.STATE_GONE)) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically with direction 1 is false when the list cannot scroll
                // further down, i.e. it sits at the bottom.
                boolean isBottom = !ViewCompat.canScrollVertically(this, 1);
                // The isLoading guard keeps a second idle event from starting another load while
                // the footer shows loading.
                if (isBottom && !isLoading()) {
                    setState(BaseFooter.STATE_LOADING);
                    smoothScrollToPosition(mLoadMorePosition);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onLoadMore();
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the first and last branches call the
        // same method. The staggered manager reports one last position per span.
        if (layoutManager instanceof GridLayoutManager) {
            mLoadMorePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // The array is sized to the span count and filled per span. For example, 3 spans
            // reporting [10, 12, 11] make mLoadMorePosition 12.
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            mLoadMorePosition = findMax(into);
        } else {
            mLoadMorePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
    }

    /**
     * set load more record listener
     *
     * @param listener LoadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * reset
     */
    public void resetLoadMoreState() {
        // Resetting means the footer returns to normal and load-more is switched back on.
        setLoadMoreEnabled(true);
    }

    /**
     * set load more enabled, if has more record
     *
     * @param hasMore if true,when scroll bottom,will be loading
     */
    public void setLoadMoreEnabled(boolean hasMore) {
        // With hasMore false the footer is hidden (STATE_GONE), which also makes
        // onScrollStateChanged skip loading entirely.
        if (hasMore) {
            setState(BaseFooter.STATE_NORMAL);
            arrowLoadMore(true);
        } else {
            setState(BaseFooter.STATE_GONE);
            arrowLoadMore(false);
        }
    }

    public void arrowLoadMore(boolean isLoadMore) {
        mLoadMoreEnabled = isLoadMore;
    }

    public boolean isLoadMoreArrow() {
        return mLoadMoreEnabled;
    }

    /**
     * load more record finish
     *
     * @param hasMore if true,has more record,when bottom will be loading
     */
    public void loadMoreFinish(boolean hasMore) {
        // Unlike setLoadMoreEnabled(false), completion keeps the footer visible with the completed
        // text while turning load-more off.
        if (hasMore) {
            setState(BaseFooter.STATE_NORMAL);
        } else {
            setState(BaseFooter.STATE_COMPLETED);
        }
        arrowLoadMore(hasMore);
    }

    /**
     * load more record error
     */
    public void loadMoreFailure() {
        // mLoadMoreEnabled stays true and the footer is neither loading nor gone. The next idle
        // stop at the bottom therefore starts a load again, as does a tap on the message.
        setState(BaseFooter.STATE_FAILED);
    }

    /**
     * @return if it is loading
     */
    public boolean isLoading() {
        return mLoadFooter.isLoading();
    }

    /**
     * set foot view state
     *
     * @param state state code
     */
    private void setState(int state) {
        // The check repeats the footer's own same-state guard before calling it.
        if (!mLoadFooter.isCurrentState(state)) {
            mLoadFooter.setState(state);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
