/*
 * A ListView adapter base that keeps its own ArrayList of items and reuses row views through
 * ViewHolder. Its add, remove, set and update calls skip null, empty or out-of-range input and
 * otherwise change the list and call notifyDataSetChanged. Subclasses create a row view in
 * onCreateItemView and fill it in onBind. getView creates a holder for new rows and reads it back
 * from the view tag for recycled ones.
 */
package com.android.view.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * Always a separate ArrayList built in the constructor, so later changes to the caller's list
     * or array do not reach the adapter.
     */
    protected final List<T> itemList;

    public Context getContext() {
        return mContext;
    }

    public BaseListAdapter(Context context) {
        // The cast selects the List constructor; null leaves the item list empty.
        this(context, (List<T>) null);
    }

    public BaseListAdapter(Context context, T[] datas) {
        // The array must not be null, because Arrays.asList throws NullPointerException for it.
        this(context, Arrays.asList(datas));
    }

    public BaseListAdapter(Context context, List<T> datas) {
        this.mContext = context;
        itemList = new ArrayList<>();
        // Null or empty input leaves the list empty instead of failing.
        if (validList(datas))
            this.itemList.addAll(datas);
    }

    /**
     * 添加一组条目
     */
    public boolean addItems(List<T> datas) {
        boolean result = validList(datas);
        if (result) {
            itemList.addAll(datas);
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * 添加一组条目
     */
    public boolean addItems(T[] datas) {
        // Mirrors validList for arrays; the result reports whether anything was passed on to
        // addItems.
        boolean result = !(datas == null || datas.length <= 0);
        if (result) {
            addItems(Arrays.asList(datas));
        }
        return result;
    }

    /**
     * 添加一个条目
     */
    public boolean addItem(T data) {
        // Null items are refused and false is returned, so this path never adds null.
        boolean result = null != data;
        if (result) {
            itemList.add(data);
            notifyDataSetChanged();
        }

        return result;
    }

    /**
     * 删除一个确定的条目
     */
    public void removeItem(T data) {
        if (null != data) {
            // indexOf uses equals, so only the first matching item is removed.
            int index = itemList.indexOf(data);
            if (-1 != index) {
                itemList.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除多个条目
     */
    public void removeItems(List<T> datas) {
        if (validList(datas)) {
            // removeAll drops every occurrence of each given item, and notifyDataSetChanged runs
            // even if none was present.
            itemList.removeAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除指定下标的条目
     */
    public void removeItem(int position) {
        if (validPosition(position)) {
            itemList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 重置数据源集合
     */
    public void setItems(List<T> datas) {
        // A null or empty list does not clear the adapter; clearItems is the way to empty it.
        if (validList(datas)) {
            itemList.clear();
            itemList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setItems(T[] datas) {
        // An empty array reaches setItems(List) and is ignored there.
        if (null != datas) {
            setItems(Arrays.asList(datas));
        }
    }

    public void updateItem(T data, int position) {
        if (null != data && validPosition(position)) {
            itemList.set(position, data);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空所有条目
     */
    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int i) {
        // Returns null only when the list is empty; an out-of-range index on a non-empty list
        // throws IndexOutOfBoundsException.
        return isEmpty() ? null : itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    private boolean validPosition(int position) {
        return position >= 0 && position < itemList.size();
    }

    private boolean validList(List<T> list) {
        return !(list == null || list.isEmpty());
    }

    @Override
    public boolean isEmpty() {
        return !validList(itemList);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row gets a ViewHolder, whose constructor stores itself as the view's tag. A
        // recycled row reads the holder back from that tag, so subclasses must not overwrite the
        // tag.
        if (convertView == null) {
            View view = onCreateItemView(parent, position);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        onBind(viewHolder, position, getItem(position));
        return viewHolder.itemView;
    }

    public abstract View onCreateItemView(ViewGroup parent, int position);

    public abstract void onBind(ViewHolder holder, int position, T data);

}
