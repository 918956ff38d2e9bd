/*
 * Presents one list made of header views, the inner adapter's items and footer views, translating
 * positions by the header count in both directions. Header and footer views are kept in lists that
 * run parallel to their view types. onCreateViewHolder maps such a type back to its view and wraps
 * it in a FixedViewHolder; every other type goes to the inner adapter. Attaching stores the
 * RecyclerView, forwards the attach and installs a grid span lookup that makes fixed rows full
 * width. Binding checks that lookup again in case the layout manager changed later.
 */
package com.android.view.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.view.recyclerview.callback.OnItemClickListener;
import com.android.view.recyclerview.callback.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 给调用者的 adapter 加上头部和尾部视图的 adapter。
 * <p>
 * 行的顺序是：头部视图、内部 adapter 的项、尾部视图。每个头部或尾部视图有自己的 view type（只增不复用），
 * 在网格和瀑布流中占满整行。项的点击和长按回调给出内部 adapter 中的位置。
 * <p>
 * 内部 adapter 的数据变化要由 {@link com.android.view.recyclerview.observe.AdapterWrapperDataObserve}
 * 转给本 adapter。
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 头部和尾部的 view type 从这里开始编号，避开内部 adapter 常用的小数值。
     */
    private static final int BASE_HEADER_VIEW_TYPE = 0x10000000;
    private static final int BASE_FOOTER_VIEW_TYPE = 0x20000000;

    // Index i of mHeaderViews pairs with index i of mHeaderViewTypes. Every add and remove changes
    // both lists, so the pairing holds, and the footer lists follow the same rule.
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<Integer> mHeaderViewTypes = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private final List<Integer> mFooterViewTypes = new ArrayList<>();
    // These counters only increase, so a removed view's type is never given to a later view.
    // Example: adding headers A and B, removing A and then adding C gives C the type 0x10000002.
    private int mNextHeaderViewType = BASE_HEADER_VIEW_TYPE;
    private int mNextFooterViewType = BASE_FOOTER_VIEW_TYPE;

    private RecyclerView.Adapter mAdapter;
    // Set while the wrapper is attached. It is used to forward attach and detach to a replacement
    // inner adapter and to install the span lookup.
    private RecyclerView mRecyclerView;
    // Keeps at most one deferred lookup install queued; the posted task clears it when it runs.
    private boolean mSpanSizeLookupPosted;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public AdapterWrapper(@Nullable RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 换掉内部 adapter；null 时只剩头部和尾部。
     */
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // The old inner adapter is detached before the swap and the new one attached after it, so
        // each sees a matched pair of calls. The lookup is then installed if the grid lacks one.
        if (mRecyclerView != null && mAdapter != null) {
            mAdapter.onDetachedFromRecyclerView(mRecyclerView);
        }
        mAdapter = adapter;
        if (mRecyclerView != null) {
            if (mAdapter != null) {
                mAdapter.onAttachedToRecyclerView(mRecyclerView);
            }
            installSpanSizeLookup(mRecyclerView);
        }
        // Everything is rebound, because every position after the headers may change.
        notifyDataSetChanged();
    }

    /**
     * @return 当前的内部 adapter
     */
    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rows already shown have to be rebound, since bindItemListeners runs only during a bind.
        notifyItemsChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        notifyItemsChanged();
    }

    public void addHeaderView(@NonNull View view) {
        // A view that is already present is ignored, since one View can back only one row.
        if (mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        mHeaderViewTypes.add(mNextHeaderViewType++);
        // The new header is the last header, so its position is the new header count minus one.
        // With 2 headers already present it lands at 2, and the items shift down.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void addFooterView(@NonNull View view) {
        if (mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        mFooterViewTypes.add(mNextFooterViewType++);
        // The count is taken after the add, so the new footer is the final row.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeHeaderView(View view) {
        // indexOf returns -1 for an unknown view, and the range check in the index overload
        // ignores that value.
        removeHeaderView(mHeaderViews.indexOf(view));
    }

    /**
     * @param position 头部视图中的序号，从 0 开始；越界时什么也不做
     */
    public void removeHeaderView(int position) {
        if (position >= 0 && position < mHeaderViews.size()) {
            mHeaderViews.remove(position);
            mHeaderViewTypes.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeFooterView(View view) {
        removeFooterView(mFooterViews.indexOf(view));
    }

    /**
     * @param position 尾部视图中的序号，从 0 开始；越界时什么也不做
     */
    public void removeFooterView(int position) {
        if (position >= 0 && position < mFooterViews.size()) {
            // Computed before the removal: 1 header, 5 items and footer index 0 give adapter
            // position 6.
            final int adapterPosition = getHeadersCount() + getRealItemCount() + position;
            mFooterViews.remove(position);
            mFooterViewTypes.remove(position);
            notifyItemRemoved(adapterPosition);
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    /**
     * 内部 adapter 的项数。
     */
    protected int getRealItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    protected boolean isHeaderPosition(int position) {
        return position >= 0 && position < getHeadersCount();
    }

    protected boolean isFooterPosition(int position) {
        // Uses the live counts, so the boundary moves when the inner item count changes. With 2
        // headers, 3 items and 1 footer, positions 0-1 are headers, 2-4 are items and 5 is the
        // footer.
        return position >= getHeadersCount() + getRealItemCount() && position < getItemCount();
    }

    // Lets the lifecycle callbacks skip holders built for header or footer views, which the inner
    // adapter never created.
    private boolean isFixedViewType(int viewType) {
        return mHeaderViewTypes.contains(viewType) || mFooterViewTypes.contains(viewType);
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + getFootersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return mHeaderViewTypes.get(position);
        }
        if (isFooterPosition(position)) {
            return mFooterViewTypes.get(position - getHeadersCount() - getRealItemCount());
        }
        // Reached only for item positions, which exist only when the inner adapter is non-null and
        // non-empty, so mAdapter is not null here or in getItemId.
        return mAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return mAdapter.getItemId(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are checked first, then footer types; any other type belongs to the inner
        // adapter.
        int index = mHeaderViewTypes.indexOf(viewType);
        if (index >= 0) {
            return createFixedViewHolder(parent, mHeaderViews.get(index));
        }
        index = mFooterViewTypes.indexOf(viewType);
        if (index >= 0) {
            return createFixedViewHolder(parent, mFooterViews.get(index));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * 头部或尾部视图本身就是 holder 的 itemView。没有 LayoutParams 的视图沿滚动方向包住内容、另一方向占满；
     * 瀑布流中换成占满所有列的 LayoutParams。
     */
    private RecyclerView.ViewHolder createFixedViewHolder(ViewGroup parent, View view) {
        // A View can have only one parent, so it is detached from any previous RecyclerView or
        // layout before it is reused.
        final ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        final RecyclerView.LayoutManager layoutManager = parent instanceof RecyclerView
                ? ((RecyclerView) parent).getLayoutManager() : null;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Example: with a vertical LinearLayoutManager the default is full width and wrapped
            // height; with a horizontal one it is wrapped width and full height.
            final boolean horizontal = layoutManager != null && layoutManager.canScrollHorizontally();
            lp = horizontal
                    ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (layoutManager instanceof StaggeredGridLayoutManager
                && !(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
            // Copying into StaggeredGridLayoutManager.LayoutParams keeps the width and height and
            // makes setFullSpan possible.
            lp = new StaggeredGridLayoutManager.LayoutParams(lp);
        }
        view.setLayoutParams(lp);
        setFullSpan(view);
        return new FixedViewHolder(view);
    }

    private static void setFullSpan(View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (mRecyclerView != null && !mSpanSizeLookupPosted && !hasSpanSizeLookup(mRecyclerView)) {
            // The grid was set after this adapter. The lookup must not change in the middle of a
            // layout pass, so it is installed afterwards and the grid laid out again.
            mSpanSizeLookupPosted = true;
            final RecyclerView recyclerView = mRecyclerView;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so a later bind can post again if this attempt finds nothing
                    // to install.
                    mSpanSizeLookupPosted = false;
                    if (installSpanSizeLookup(recyclerView)) {
                        // Divider offsets measured with the old spans are recomputed as well.
                        recyclerView.invalidateItemDecorations();
                        recyclerView.requestLayout();
                    }
                }
            });
        }
        // Fixed rows need no binding because their content is the caller's own view, so only the
        // full-span flag is set again.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            setFullSpan(holder.itemView);
            return;
        }
        // Payloads pass through unchanged, so partial rebinds of the inner adapter still work.
        mAdapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
        bindItemListeners(holder);
    }

    /**
     * 在内部 adapter 绑定之后设置点击和长按；不需要时不动 itemView，内部 adapter 自己设置的监听保持有效。
     */
    private void bindItemListeners(final RecyclerView.ViewHolder holder) {
        if (isItemClickable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so a row
                    // that has moved since binding reports where it is now.
                    final int position = getRealPosition(holder);
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(v, position);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = getRealPosition(holder);
                    // Returns false when the row has left the inner range or the listener has
                    // since been cleared. The long press is then not consumed, and a normal click
                    // can follow.
                    return position != RecyclerView.NO_POSITION && mOnItemLongClickListener != null
                            && mOnItemLongClickListener.onItemLongClick(v, position);
                }
            });
        }
    }

    /**
     * @return holder 在内部 adapter 中的位置，不在内部项中时为 NO_POSITION
     */
    protected int getRealPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getAdapterPosition();
        // Example: with 2 headers, adapter position 5 maps to inner position 3. NO_POSITION comes
        // back while the holder is removed or waiting for pending adapter updates.
        if (position == RecyclerView.NO_POSITION || isHeaderPosition(position) || isFooterPosition(position)) {
            return RecyclerView.NO_POSITION;
        }
        return position - getHeadersCount();
    }

    /**
     * 项是否需要点击监听；子类有自己的点击处理时覆盖。
     */
    protected boolean isItemClickable() {
        return mOnItemClickListener != null;
    }

    /**
     * @param position 内部 adapter 中的位置
     */
    protected void onItemClick(View view, int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * 重新绑定全部内部项（监听变了之后让已显示的项生效）。
     */
    protected void notifyItemsChanged() {
        if (getRealItemCount() > 0) {
            notifyItemRangeChanged(getHeadersCount(), getRealItemCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Fixed rows get full span again each time they attach and are never forwarded, because
        // the inner adapter did not create those holders.
        if (isFixedViewType(holder.getItemViewType())) {
            setFullSpan(holder.itemView);
        } else if (mAdapter != null) {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!isFixedViewType(holder.getItemViewType()) && mAdapter != null) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!isFixedViewType(holder.getItemViewType()) && mAdapter != null) {
            mAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (!isFixedViewType(holder.getItemViewType()) && mAdapter != null) {
            return mAdapter.onFailedToRecycleView(holder);
        }
        // Returning false keeps RecyclerView's default for fixed rows, so a holder with transient
        // state is not recycled.
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The inner adapter may set its own span lookup; ours is wrapped around it afterwards.
        if (mAdapter != null) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }
        installSpanSizeLookup(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (mAdapter != null) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }
        // Only the stored RecyclerView is forgotten, so a detach from another list leaves the
        // current one attached.
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /**
     * 在网格中让头部和尾部占满一行，其余位置交给原来的 SpanSizeLookup（位置去掉头部数）。
     *
     * @return 这次是否新装了 lookup
     */
    private boolean installSpanSizeLookup(RecyclerView recyclerView) {
        if (hasSpanSizeLookup(recyclerView)) {
            return false;
        }
        // The cast holds because hasSpanSizeLookup returns false only for a GridLayoutManager.
        final GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The grid's current lookup, which may come from the inner adapter, is wrapped rather than
        // replaced.
        gridManager.setSpanSizeLookup(new FixedViewSpanSizeLookup(gridManager, gridManager.getSpanSizeLookup()));
        return true;
    }

    /**
     * @return 不是网格，或网格已经装了本 adapter 的 lookup
     */
    private boolean hasSpanSizeLookup(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            // Other layout managers have no spans, so they count as handled, and nothing is
            // installed or posted.
            return true;
        }
        final GridLayoutManager.SpanSizeLookup current = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
        // Checking the owner stops this wrapper's lookup from being wrapped again. A lookup that
        // belongs to another wrapper instance is still wrapped.
        return current instanceof FixedViewSpanSizeLookup && ((FixedViewSpanSizeLookup) current).owner() == this;
    }

    private class FixedViewSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager mGridManager;
        private final GridLayoutManager.SpanSizeLookup mInnerLookup;

        FixedViewSpanSizeLookup(GridLayoutManager gridManager, GridLayoutManager.SpanSizeLookup innerLookup) {
            mGridManager = gridManager;
            mInnerLookup = innerLookup;
        }

        AdapterWrapper owner() {
            return AdapterWrapper.this;
        }

        @Override
        public int getSpanSize(int position) {
            if (isHeaderPosition(position) || isFooterPosition(position)) {
                // Example: with spanCount 3, fixed rows take 3 spans. With 2 headers, position 4
                // asks the inner lookup about position 2, or takes 1 span when there is no inner
                // lookup.
                return mGridManager.getSpanCount();
            }
            return mInnerLookup == null ? 1 : mInnerLookup.getSpanSize(position - getHeadersCount());
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
