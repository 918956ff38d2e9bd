/*
 * Contract for one item view type: it decides whether it matches an item, names its layout
 * resource, and binds a holder.
 */
package com.android.view.recyclerview;

import android.support.annotation.NonNull;

public interface ItemViewDelegate<T> {
    boolean isForViewType(@NonNull T item, int position);

    int layoutResID();

    void convert(RecyclerHolder holder, T item, int position);
}
