/*
 * Gives each list item an offset and paints the divider drawable into that space, skipping header
 * and footer rows and positions outside the list. getOffsets holds all the geometry.
 * getItemOffsets uses it to reserve space, and onDraw calls it again for every visible child so
 * that the painted strips match the space. Item counts come from the current adapter, which
 * observeAdapter tracks on each offset pass. Its observer calls invalidateOffsets on inserts,
 * removals, moves and full changes, so the trailing-item rule is recalculated. Setters that change
 * the geometry also call invalidateOffsets, while a new drawable only needs a redraw.
 */
package com.android.view.recyclerview.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 在列表项之间画分割线，头部和尾部视图的周围不画，最后一项（行）之后也不画。
 * <p>
 * 分割线模式：{@link LinearLayoutManager#VERTICAL} 画在项的下方，{@link LinearLayoutManager#HORIZONTAL}
 * 画在项的右方，2 画在网格的行与列之间（需要 GridLayoutManager，否则按竖直列表画）。
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 网格模式的值（RecyclerViewDelegate.setGridManager 传入）。
     */
    public static final int MODE_GRID = 2;

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    /**
     * Used for the context when loading drawable resources and for invalidating offsets and
     * drawing.
     */
    private final RecyclerView mRecyclerView;
    private Drawable mDivider = new ColorDrawable(DEFAULT_COLOR);
    private int mDividerHeight = 1;
    private int mDividerMode = LinearLayoutManager.VERTICAL;
    private int mHeaderCount;
    private int mFooterCount;

    /**
     * A single reusable rect, filled again for each child in onDraw, so drawing allocates nothing
     * per child.
     */
    private final Rect mOffsets = new Rect();

    /**
     * 项的增删会改变哪一项是最后一项，已显示的项的间隔也要重新计算。
     */
    @SuppressWarnings("rawtypes")
    private RecyclerView.Adapter mObservedAdapter;
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            invalidateOffsets();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            invalidateOffsets();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            invalidateOffsets();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            invalidateOffsets();
        }
    };

    public SimpleItemDecoration(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setDrawable(@DrawableRes int drawableRes) {
        setDrawable(ContextCompat.getDrawable(mRecyclerView.getContext(), drawableRes));
    }

    /**
     * null 时只留间隔不画线。
     */
    public void setDrawable(@Nullable Drawable drawable) {
        mDivider = drawable;
        // Only a redraw is needed, because the drawable does not affect the offsets.
        mRecyclerView.invalidate();
    }

    public void setColorDrawable(@ColorInt int color) {
        setDrawable(new ColorDrawable(color));
    }

    /**
     * @param dividerHeight 分割线粗细，像素
     */
    public void setDividerHeight(int dividerHeight) {
        // A negative value is clamped to 0, and 0 makes both getOffsets and onDraw do nothing.
        mDividerHeight = Math.max(0, dividerHeight);
        invalidateOffsets();
    }

    /**
     * @param dividerMode LinearLayoutManager.VERTICAL、LinearLayoutManager.HORIZONTAL 或 2（网格）
     */
    public void setDividerMode(int dividerMode) {
        mDividerMode = dividerMode;
        invalidateOffsets();
    }

    public void setHeaderCount(int headerCount) {
        mHeaderCount = Math.max(0, headerCount);
        invalidateOffsets();
    }

    public void setFooterCount(int footerCount) {
        mFooterCount = Math.max(0, footerCount);
        invalidateOffsets();
    }

    private void invalidateOffsets() {
        // RecyclerView throws if item decorations are invalidated during a layout or scroll, so
        // calls made then are skipped.
        if (!mRecyclerView.isComputingLayout()) {
            mRecyclerView.invalidateItemDecorations();
        }
    }

    /**
     * @return position 是不是列表项（不是头部、尾部，也不是无效位置）
     */
    private boolean isItem(int position, int itemCount) {
        // With 1 header, 1 footer and 10 adapter items, only positions 1 to 8 are list items.
        return position != RecyclerView.NO_POSITION
                && position >= mHeaderCount && position < itemCount - mFooterCount;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void observeAdapter(RecyclerView parent) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        // The observer moves to the new adapter whenever the RecyclerView's adapter changes, and
        // is unregistered from the old one so it stops reacting to it.
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
            }
            mObservedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mDataObserver);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        observeAdapter(parent);
        // The child's current adapter position is what decides header, footer and the last item.
        getOffsets(outRect, parent.getChildAdapterPosition(view), parent, getItemCount(parent));
    }

    /**
     * The adapter's own count, not State's: during a pre-layout State still holds the old count
     * while adapter positions are already the new ones.
     */
    private static int getItemCount(RecyclerView parent) {
        return parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
    }

    private void getOffsets(Rect outRect, int position, RecyclerView parent, int itemCount) {
        // Starts every call at zero, so a skipped position reserves no space.
        outRect.set(0, 0, 0, 0);
        if (mDividerHeight <= 0 || !isItem(position, itemCount)) {
            return;
        }
        // In the example with 1 header, 1 footer and 10 items, lastItem is 8.
        final int lastItem = itemCount - mFooterCount - 1;
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Grid mode without a GridLayoutManager falls through to the linear branch and, since the
        // mode is not HORIZONTAL, puts the divider below each item.
        if (mDividerMode == MODE_GRID && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            final int spanCount = gridManager.getSpanCount();
            final int spanIndex = lookup.getSpanIndex(position, spanCount);
            final int spanSize = lookup.getSpanSize(position);
            // An item is in the last row (or column) when its span group matches the last item's,
            // so the last row gets no divider after it even if it is not full.
            final boolean lastGroup = lookup.getSpanGroupIndex(position, spanCount)
                    == lookup.getSpanGroupIndex(lastItem, spanCount);
            // Every item gets the same total across the spans, so the columns stay equally wide,
            // and neighbouring spans are exactly one divider apart.
            final int start = spanIndex * mDividerHeight / spanCount;
            // With a 3-pixel divider and 3 spans, span 0 gets 0 before and 2 after, span 1 gets 1
            // and 1, and span 2 gets 2 and 0. Every item totals 2, and each gap between neighbours
            // is 2 + 1 = 3.
            final int end = mDividerHeight - (spanIndex + spanSize) * mDividerHeight / spanCount;
            final int after = lastGroup ? 0 : mDividerHeight;
            if (gridManager.getOrientation() == GridLayoutManager.VERTICAL) {
                outRect.set(start, 0, end, after);
            } else {
                // In a horizontal grid the axes swap: the span offsets go to top and bottom, and
                // the row divider goes on the right.
                outRect.set(0, start, after, end);
            }
        } else if (position != lastItem) {
            if (mDividerMode == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, mDividerHeight, 0);
            } else {
                outRect.set(0, 0, 0, mDividerHeight);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A null drawable leaves the offsets in place but paints nothing.
        if (mDivider == null || mDividerHeight <= 0 || parent.getLayoutManager() == null) {
            return;
        }
        final int itemCount = getItemCount(parent);
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            final View child = parent.getChildAt(i);
            // Offsets are worked out with the same rules as getItemOffsets, so the strips fill
            // exactly the reserved space.
            getOffsets(mOffsets, parent.getChildAdapterPosition(child), parent, itemCount);
            // Headers, footers, the last linear item and any child with no offsets are skipped.
            if (mOffsets.left == 0 && mOffsets.top == 0 && mOffsets.right == 0 && mOffsets.bottom == 0) {
                continue;
            }
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Translation is added so the divider follows items while they animate.
            final int dx = Math.round(child.getTranslationX());
            final int dy = Math.round(child.getTranslationY());
            // The item's margins sit between it and its offset area, so the strip begins outside
            // them.
            final int left = child.getLeft() - lp.leftMargin + dx;
            final int top = child.getTop() - lp.topMargin + dy;
            final int right = child.getRight() + lp.rightMargin + dx;
            final int bottom = child.getBottom() + lp.bottomMargin + dy;
            // Strips beside the item, then the strips above and below it across the full width,
            // corners included.
            draw(c, left - mOffsets.left, top, left, bottom);
            draw(c, right, top, right + mOffsets.right, bottom);
            draw(c, left - mOffsets.left, top - mOffsets.top, right + mOffsets.right, top);
            draw(c, left - mOffsets.left, bottom, right + mOffsets.right, bottom + mOffsets.bottom);
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        // Zero-width strips, such as the left offset of span 0 in a grid, are not drawn.
        if (right > left && bottom > top) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
