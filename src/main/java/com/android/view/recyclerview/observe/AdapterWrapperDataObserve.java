package com.android.view.recyclerview.observe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.android.view.recyclerview.AdapterWrapper;

/**
 * 注册在内部 adapter 上，把它的每个数据变化转给包装它的 {@link AdapterWrapper}，位置加上头部视图数。
 */
public class AdapterWrapperDataObserve extends RecyclerView.AdapterDataObserver {

    private final AdapterWrapper mAdapterWrapper;

    public AdapterWrapperDataObserve(@NonNull AdapterWrapper adapterWrapper) {
        mAdapterWrapper = adapterWrapper;
    }

    @Override
    public void onChanged() {
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        mAdapterWrapper.notifyItemRangeChanged(positionStart + mAdapterWrapper.getHeadersCount(), itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        mAdapterWrapper.notifyItemRangeChanged(positionStart + mAdapterWrapper.getHeadersCount(), itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        mAdapterWrapper.notifyItemRangeInserted(positionStart + mAdapterWrapper.getHeadersCount(), itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        mAdapterWrapper.notifyItemRangeRemoved(positionStart + mAdapterWrapper.getHeadersCount(), itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // RecyclerView moves one item at a time; anything else is sent as a full change.
        if (itemCount == 1) {
            final int headersCount = mAdapterWrapper.getHeadersCount();
            mAdapterWrapper.notifyItemMoved(fromPosition + headersCount, toPosition + headersCount);
        } else {
            mAdapterWrapper.notifyDataSetChanged();
        }
    }
}
