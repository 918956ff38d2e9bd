/*
 * Adapter that takes the item view type, layout and binding from ItemViewDelegate objects
 * registered in an ItemViewDelegateManager. getItemViewType asks the manager only once at least
 * one delegate is registered; otherwise it falls back to the RecyclerView default.
 * onCreateItemView inflates the delegate's layout for the view type and offers it to
 * onItemViewCreated. onBind passes the holder, item and position to the manager's convert.
 */
package com.android.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MultiRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    protected ItemViewDelegateManager mItemViewDelegateManager = new ItemViewDelegateManager<T>();

    /**
     * The only constructor takes just a context, so items start empty and are added through the
     * base class methods.
     */
    public MultiRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (!useItemViewDelegateManager())
            return super.getItemViewType(position);
        return mItemViewDelegateManager.getItemViewType(getItem(position), position);
    }

    public boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public MultiRecyclerAdapter addItemViewDelegate(@NonNull ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        // Registering a delegate can change view types for existing items, so the whole list is
        // refreshed.
        notifyDataSetChanged();
        return this;
    }

    public MultiRecyclerAdapter addItemViewDelegate(int viewType, @NonNull ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(viewType, itemViewDelegate);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Empty hook. It runs after inflation and before BaseRecyclerAdapter wraps the view in a
     * RecyclerHolder.
     */
    public void onItemViewCreated(View itemView, int viewType) {
    }

    @Override
    public void onBind(RecyclerHolder holder, int position, T item) {
        convert(holder, item, position);
    }

    public void convert(@NonNull RecyclerHolder holder, @Nullable T item, int position) {
        // position is the item's own, as onBind got it.
        mItemViewDelegateManager.convert(holder, item, position);
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        ItemViewDelegate itemViewDelegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        int layoutId = itemViewDelegate.layoutResID();
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // without attaching it; RecyclerView attaches it later.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        onItemViewCreated(contentView, viewType);
        return contentView;
    }
}
