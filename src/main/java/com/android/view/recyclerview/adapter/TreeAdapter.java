package com.android.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 知道列表在它前面有几个头部视图的 adapter：RecyclerView 给出的 holder 位置是整个列表中的位置，
 * 去掉头部数才是本 adapter 中的位置。FinalRecyclerView.setAdapter 会调用 {@link #setHeaderCount(int)}。
 */
public abstract class TreeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private int mHeaderCount;

    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    /**
     * @return holder 在本 adapter 中的位置；holder 没有位置时为 NO_POSITION
     */
    protected int getItemPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : position - mHeaderCount;
    }
}
