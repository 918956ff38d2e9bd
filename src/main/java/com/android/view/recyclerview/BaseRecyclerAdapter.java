/*
 * Base RecyclerView adapter that keeps its items in its own ArrayList and pairs each list change
 * with the matching RecyclerView notify call. Subclasses only create item views and bind data.
 * Mutators guard their input with validList (non-null and non-empty) and validPosition (0 to
 * size-1). When a guard fails they return false and neither touch the list nor notify. Both
 * onBindViewHolder overloads funnel into onBind with the item looked up by position. Subclasses
 * supply onCreateItemView and the three-argument onBind.
 */
package com.android.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    private final Context mContext;

    /**
     * Backing list, created once in the constructor. getItems hands out this same instance, so
     * changes made through it skip the notify calls.
     */
    protected final ArrayList<T> itemList;

    public Context getContext() {
        return mContext;
    }

    public BaseRecyclerAdapter(@NonNull Context context) {
        // The cast picks the List constructor, since a bare null would match the array overload
        // too.
        this(context, (List<T>) null);
    }

    public BaseRecyclerAdapter(@NonNull Context context, @NonNull T[] datas) {
        // The list constructor copies the elements into itemList, so replacing array elements
        // later does not reach the adapter.
        this(context, Arrays.asList(datas));
    }

    public BaseRecyclerAdapter(@NonNull Context context, @Nullable List<T> datas) {
        mContext = context;
        itemList = new ArrayList<>();
        if (validList(datas))
            itemList.addAll(datas);
    }

    public boolean addItems(@NonNull T[] datas) {
        return addItems(Arrays.asList(datas));
    }

    public boolean addItems(@NonNull List<T> datas) {
        if (validList(datas)) {
            // startPos is read before addAll so the inserted range begins at the old size. For
            // example, 3 items plus 2 new ones notifies the range (3, 2).
            int startPos = itemList.size();
            int count = datas.size();
            itemList.addAll(datas);
            notifyItemRangeInserted(startPos, count);
            return true;
        }
        return false;
    }

    public boolean addItem(@Nullable T data) {
        if (data != null) {
            itemList.add(data);
            notifyItemInserted(itemList.size() - 1);
            return true;
        }
        return false;
    }

    public boolean removeItem(int position) {
        if (validPosition(position)) {
            itemList.remove(position);
            notifyItemRemoved(position);
            return true;
        }
        return false;
    }

    public boolean removeItem(@Nullable T data) {
        if (data != null) {
            final int index = itemList.indexOf(data);
            if (-1 != index) {
                itemList.remove(index);
                notifyItemRemoved(index);
                return true;
            }
        }
        return false;
    }

    public boolean removeItems(@NonNull List<T> datas) {
        if (validList(datas)) {
            // removeAll drops every element equal to any in datas, possibly at scattered
            // positions, so a full refresh follows. This still returns true when nothing matched.
            itemList.removeAll(datas);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean insertItem(@Nullable T data, int position) {
        // validPosition needs position < size, so inserting at size (appending) returns false.
        // addItem covers appending.
        if (data != null && validPosition(position)) {
            itemList.add(position, data);
            notifyItemInserted(position);
            return true;
        }
        return false;
    }

    public boolean insertItems(@NonNull List<T> datas, final int position) {
        if (validList(datas) && validPosition(position)) {
            int size = datas.size();
            itemList.addAll(position, datas);
            notifyItemRangeInserted(position, size);
            return true;
        }
        return false;
    }

    public boolean updateItem(@Nullable T data, int position) {
        if (data != null && validPosition(position)) {
            itemList.set(position, data);
            notifyItemChanged(position);
            return true;
        }
        return false;
    }

    public boolean swapItem(int oldPosition, int newPosition) {
        if (oldPosition != newPosition && validPosition(oldPosition) && validPosition(newPosition)) {
            Collections.swap(itemList, oldPosition, newPosition);
            // A swap moves two rows, and it is reported as a full data set change rather than a
            // move.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean setItems(@NonNull List<T> datas) {
        // A null or empty list returns false and keeps the old items. clearItems is the way to
        // empty the adapter.
        if (validList(datas)) {
            itemList.clear();
            itemList.addAll(datas);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean setItems(@NonNull T[] datas) {
        return setItems(Arrays.asList(datas));
    }


    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public List<T> getItems() {
        return itemList;
    }

    @Nullable
    public T getItem(int position) {
        // Only the empty case is guarded. On a non-empty list, an out-of-range position throws
        // from ArrayList.get.
        return isEmpty() ? null : itemList.get(position);
    }

    private boolean validPosition(int position) {
        return position >= 0 && position < itemList.size();
    }

    private boolean validList(@Nullable List<T> list) {
        return list != null && !list.isEmpty();
    }

    public boolean isEmpty() {
        return !validList(itemList);
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(onCreateItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // The payload-less bind passes null payloads, so onBind sees null rather than an empty
        // list.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        // onBind gets the position its item was looked up with, this adapter's own.
        final T data = getItem(position);
        this.onBind(holder, position, data, payloads);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public abstract View onCreateItemView(ViewGroup parent, int viewType);

    /**
     * The default ignores payloads and does a full bind through the abstract overload.
     */
    public void onBind(@NonNull RecyclerHolder holder, int position, @Nullable T item, @Nullable List<Object> payloads) {
        onBind(holder, position, item);
    }

    public abstract void onBind(@NonNull RecyclerHolder holder, int position, @Nullable T item);
}
