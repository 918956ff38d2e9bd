/*
 * Routes list configuration calls to whichever objects support them: listener, choice and
 * header/footer calls go to the adapter only when it is one of the wrapper types, and divider
 * calls go to the optional SimpleItemDecoration only when one was given. Layout manager setters
 * install a new manager on the RecyclerView and switch the decoration's divider mode to match.
 * After header and footer changes, the wrapper's current counts are copied into the decoration.
 * Calls whose target type doesn't apply do nothing and report no error.
 */
package com.android.view.recyclerview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.android.view.recyclerview.adapter.DynamicAdapterWrapper;
import com.android.view.recyclerview.callback.OnCheckListener;
import com.android.view.recyclerview.callback.OnItemClickListener;
import com.android.view.recyclerview.callback.OnItemLongClickListener;
import com.android.view.recyclerview.divider.SimpleItemDecoration;

/**
 * 实现对RecyclerView一些特殊属性的操作
 */
public class RecyclerViewDelegate extends RVDelegate {

    /**
     * The three references are fixed at construction; the decoration may be null, and every use of
     * it is guarded.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private SimpleItemDecoration mSimpleItemDecoration;


    public RecyclerViewDelegate(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.Adapter adapter, @Nullable SimpleItemDecoration simpleItemDecoration) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mSimpleItemDecoration = simpleItemDecoration;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // AdapterWrapper is tested first, so an adapter that is both types gets the listener
        // through the AdapterWrapper cast only; any other adapter ignores it.
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).setOnItemClickListener(listener);
        } else if (mAdapter instanceof DynamicAdapterWrapper) {
            ((DynamicAdapterWrapper) mAdapter).setOnItemClickListener(listener);
        }
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).setOnItemLongClickListener(listener);
        } else if (mAdapter instanceof DynamicAdapterWrapper) {
            ((DynamicAdapterWrapper) mAdapter).setOnItemLongClickListener(listener);
        }
    }

    @Override
    public void setOnCheckListener(OnCheckListener listener) {
        // Choice-related calls reach only a SelectAdapterWrapper; for other adapters the listener,
        // background and mode are dropped.
        if (mAdapter instanceof SelectAdapterWrapper) {
            ((SelectAdapterWrapper) mAdapter).setOnCheckListener(listener);
        }
    }

    @Override
    public void removeDefaultItemDecoration() {
        if (mSimpleItemDecoration != null) {
            // This only detaches the decoration from the RecyclerView; the field keeps its
            // reference, so the divider setters still change the detached object.
            mRecyclerView.removeItemDecoration(mSimpleItemDecoration);
        }
    }

    @Override
    public void setChoiceBackground(Drawable drawable) {
        if (mAdapter instanceof SelectAdapterWrapper) {
            ((SelectAdapterWrapper) mAdapter).setChoiceBackground(drawable);
        }
    }

    @Override
    public void setChoiceBackground(int color) {
        // The color int is wrapped in a ColorDrawable, so setChoiceBackground(0xFFFF0000) behaves
        // like passing a red ColorDrawable to the other overload.
        if (mAdapter instanceof SelectAdapterWrapper) {
            ((SelectAdapterWrapper) mAdapter).setChoiceBackground(new ColorDrawable(color));
        }
    }

    @Override
    public void setChoiceMode(int mode) {
        // The mode is forwarded unchanged as the wrapper's select mode; its allowed values are
        // defined by SelectAdapterWrapper.
        if (mAdapter instanceof SelectAdapterWrapper) {
            ((SelectAdapterWrapper) mAdapter).setSelectMode(mode);
        }
    }

    @Override
    public void addHeaderView(View header) {
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).addHeaderView(header);
            if (mSimpleItemDecoration != null) {
                // The count is read back from the wrapper after the add rather than incremented
                // locally, so the decoration holds the wrapper's total; with two headers already
                // present, adding one sets it to 3.
                mSimpleItemDecoration.setHeaderCount(((AdapterWrapper) mAdapter).getHeadersCount());
            }
        }
    }

    @Override
    public void addFooterView(View footer) {
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).addFooterView(footer);
            if (mSimpleItemDecoration != null) {
                mSimpleItemDecoration.setFooterCount(((AdapterWrapper) mAdapter).getFootersCount());
            }
        }
    }

    @Override
    public void removeHeaderView(View header) {
        // Removal refreshes the divider's counts as well, so it keeps leaving out only headers
        // and footers.
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).removeHeaderView(header);
            updateDividerCounts();
        }
    }

    @Override
    public void removeHeaderView(int position) {
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).removeHeaderView(position);
            updateDividerCounts();
        }
    }

    @Override
    public void removeFooterView(View footer) {
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).removeFooterView(footer);
            updateDividerCounts();
        }
    }

    @Override
    public void removeFooterView(int position) {
        if (mAdapter instanceof AdapterWrapper) {
            ((AdapterWrapper) mAdapter).removeFooterView(position);
            updateDividerCounts();
        }
    }

    /**
     * Both counts are refreshed, not just the side that changed, because one helper serves all
     * four removal methods; with no decoration it does nothing.
     */
    private void updateDividerCounts() {
        if (mSimpleItemDecoration != null) {
            mSimpleItemDecoration.setHeaderCount(getHeaderViewCount());
            mSimpleItemDecoration.setFooterCount(getFooterViewCount());
        }
    }

    @Override
    public int getHeaderViewCount() {
        // An adapter that isn't an AdapterWrapper has no headers or footers, so 0 is returned.
        return mAdapter instanceof AdapterWrapper ? ((AdapterWrapper) mAdapter).getHeadersCount() : 0;
    }

    @Override
    public int getFooterViewCount() {
        return mAdapter instanceof AdapterWrapper ? ((AdapterWrapper) mAdapter).getFootersCount() : 0;
    }

    @Override
    public void setDividerColor(@ColorInt int color) {
        if (mSimpleItemDecoration != null) {
            // Divider styling goes straight to the decoration; without one, these calls do
            // nothing.
            mSimpleItemDecoration.setColorDrawable(color);
        }
    }

    @Override
    public void setDividerDrawable(@DrawableRes int res) {
        if (mSimpleItemDecoration != null) {
            mSimpleItemDecoration.setDrawable(res);
        }
    }

    @Override
    public void setDividerDrawable(Drawable drawable) {
        if (mSimpleItemDecoration != null) {
            mSimpleItemDecoration.setDrawable(drawable);
        }
    }

    @Override
    public void setDividerHeight(int dividerHeight) {
        if (mSimpleItemDecoration != null) {
            mSimpleItemDecoration.setDividerHeight(dividerHeight);
        }
    }


    @Override
    public void setLinearManager() {
        // Defaults to a vertical list laid out in normal order.
        setLinearManager(LinearLayoutManager.VERTICAL, false);
    }


    @Override
    public void setLinearManager(int orientation, boolean reverseLayout) {
        // Only the two LinearLayoutManager orientation constants are handled; any other value
        // leaves the current layout manager and divider mode untouched.
        switch (orientation) {
            case LinearLayoutManager.VERTICAL:
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, reverseLayout));
                if (mSimpleItemDecoration != null) {
                    // The divider mode reuses the layout manager's orientation constant, so the
                    // decoration's mode value matches the list's orientation.
                    mSimpleItemDecoration.setDividerMode(LinearLayoutManager.VERTICAL);
                }
                break;
            case LinearLayoutManager.HORIZONTAL:
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, reverseLayout));
                if (mSimpleItemDecoration != null) {
                    mSimpleItemDecoration.setDividerMode(LinearLayoutManager.HORIZONTAL);
                }
                break;
        }
    }

    @Override
    public void setGridManager(int spanCount) {
        setGridManager(spanCount, GridLayoutManager.VERTICAL, false);
    }


    @Override
    public void setGridManager(int spanCount, int orientation, boolean reverseLayout) {
        // Grid mode is always set for grids, whatever their orientation.
        if (mSimpleItemDecoration != null) {
            mSimpleItemDecoration.setDividerMode(SimpleItemDecoration.MODE_GRID);
        }
        // spanCount is passed to GridLayoutManager unchecked, and GridLayoutManager throws
        // IllegalArgumentException for a span count below 1.
        GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), spanCount, orientation, reverseLayout);
        mRecyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void setStaggeredManager(int spanCount) {
        // Defaults to vertical staggered columns.
        setStaggeredManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
    }


    @Override
    public void setStaggeredManager(int spanCount, int orientation) {
        // Staggered grids get no default divider: the decoration is detached before the new
        // manager is installed, and its divider mode is left as it was.
        removeDefaultItemDecoration();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
        mRecyclerView.setLayoutManager(layoutManager);
    }
}
