/*
 * Forwards each data change of one inner adapter to the wrapper, shifting positions by the
 * wrapper's header count at the time of the call. The adapter is captured when the observer is
 * created, and every callback first checks isCurrent, so an observer left on a replaced adapter
 * drops its events. For example, with 2 headers an inner insert of 3 items at 0 becomes a wrapper
 * insert of 3 at 2. Multi-item moves are turned into a full refresh.
 */
package com.android.view.recyclerview.observe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.android.view.recyclerview.AdapterWrapper;

/**
 * 注册在内部 adapter 上，把它的每个数据变化转给包装它的 {@link AdapterWrapper}，位置加上头部视图数。
 * 要在 wrapper 换上这个内部 adapter 之后创建；wrapper 换了别的 adapter 后，旧 adapter 的变化不再转发。
 */
public class AdapterWrapperDataObserve extends RecyclerView.AdapterDataObserver {

    private final AdapterWrapper mAdapterWrapper;
    private final RecyclerView.Adapter<?> mAdapter;

    public AdapterWrapperDataObserve(@NonNull AdapterWrapper adapterWrapper) {
        mAdapterWrapper = adapterWrapper;
        // Captured once: an observer made before the wrapper holds this adapter watches whatever
        // adapter it held then.
        mAdapter = adapterWrapper.getAdapter();
    }

    /**
     * @return 观察的 adapter 是否还是 wrapper 的内部 adapter
     */
    private boolean isCurrent() {
        // Adapters are compared by identity.
        return mAdapterWrapper.getAdapter() == mAdapter;
    }

    @Override
    public void onChanged() {
        if (!isCurrent()) {
            return;
        }
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (!isCurrent()) {
            return;
        }
        mAdapterWrapper.notifyItemRangeChanged(positionStart + mAdapterWrapper.getHeadersCount(), itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        if (!isCurrent()) {
            return;
        }
        // The payload is passed on unchanged, so payload-based partial binds still work through
        // the wrapper.
        mAdapterWrapper.notifyItemRangeChanged(positionStart + mAdapterWrapper.getHeadersCount(), itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (!isCurrent()) {
            return;
        }
        mAdapterWrapper.notifyItemRangeInserted(positionStart + mAdapterWrapper.getHeadersCount(), itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (!isCurrent()) {
            return;
        }
        mAdapterWrapper.notifyItemRangeRemoved(positionStart + mAdapterWrapper.getHeadersCount(), itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (!isCurrent()) {
            return;
        }
        // RecyclerView moves one item at a time; anything else is sent as a full change.
        if (itemCount == 1) {
            final int headersCount = mAdapterWrapper.getHeadersCount();
            // Both ends are shifted by the same header count, so the move stays one item between
            // the same inner positions.
            mAdapterWrapper.notifyItemMoved(fromPosition + headersCount, toPosition + headersCount);
        } else {
            // A full refresh is notified in place of a multi-item range move.
            mAdapterWrapper.notifyDataSetChanged();
        }
    }
}
