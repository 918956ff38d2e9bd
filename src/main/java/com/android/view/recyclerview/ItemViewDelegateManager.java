package com.android.view.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

/**
 * MultiRecyclerAdapter 的 view type 表：每个 view type 对应一个 {@link ItemViewDelegate}。
 * 一项的 view type 是第一个（按 view type 从小到大）isForViewType 为 true 的代理的 view type。
 */
public class ItemViewDelegateManager<T> {

    private final SparseArrayCompat<ItemViewDelegate<T>> mDelegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return mDelegates.size();
    }

    /**
     * view type 自动取未用过的最小值（从代理个数开始）。
     */
    public ItemViewDelegateManager<T> addDelegate(@NonNull ItemViewDelegate<T> delegate) {
        int viewType = mDelegates.size();
        while (mDelegates.get(viewType) != null) {
            viewType++;
        }
        mDelegates.put(viewType, delegate);
        return this;
    }

    /**
     * @throws IllegalArgumentException viewType 已经有代理
     */
    public ItemViewDelegateManager<T> addDelegate(int viewType, @NonNull ItemViewDelegate<T> delegate) {
        if (mDelegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for the viewType = "
                    + viewType + ": " + mDelegates.get(viewType));
        }
        mDelegates.put(viewType, delegate);
        return this;
    }

    /**
     * @throws IllegalArgumentException 没有代理接受这一项
     */
    public int getItemViewType(T item, int position) {
        for (int i = 0, size = mDelegates.size(); i < size; i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position = " + position);
    }

    /**
     * @return viewType 的代理，没有时为 null
     */
    @Nullable
    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return mDelegates.get(viewType);
    }

    /**
     * 用创建这个 holder 的代理绑定数据；holder 的 view type 不是这里的（例如经过别的包装）时按 isForViewType 选。
     */
    public void convert(RecyclerHolder holder, T item, int position) {
        ItemViewDelegate<T> delegate = mDelegates.get(holder.getItemViewType());
        if (delegate == null) {
            delegate = mDelegates.get(getItemViewType(item, position));
        }
        delegate.convert(holder, item, position);
    }
}
