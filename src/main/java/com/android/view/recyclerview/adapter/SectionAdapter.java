/*
 * Flattens an ordered list of groups, each a key with a child list, into one RecyclerView position
 * space where every group gives one header row followed by its child rows. After each change to
 * the groups, updateGroupItemInfo rebuilds two lists that run parallel to them: each group's child
 * count and the flat position of its header. getItemViewType, getGroupPosition and
 * getChildPosition binary-search those header positions to map a flat position back to a group and
 * child index. Subclasses create and bind the holders, while this class routes each row to the
 * group or child hook and sends child clicks to an optional listener.
 */
package com.android.view.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.view.recyclerview.RecyclerHolder;
import com.android.view.recyclerview.callback.OnExpandItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base RecyclerView.Adapter for the Expand a RecyclerView
 * 
 *
 * @param <K> Key
 * @param <E> ArrayList<E> Values
 */
public abstract class SectionAdapter<K, E>
		extends RecyclerView.Adapter<RecyclerHolder> {

	private static final String TAG = "ExpandAdapter";

	private static final int HEADER_ITEM = 0;
	private static final int CHILD_ITEM = 1;

	private final LayoutInflater mLayoutInflater;

	private OnExpandItemClickListener mListener;

	/**
	 * The three lists share group indexes; mItemCounts and mItemSteps are derived from mItems and
	 * hold stale values until updateGroupItemInfo runs after mItems changes.
	 */
	private final ArrayList<Entry<K, ArrayList<E>>> mItems;
	private final ArrayList<Integer> mItemCounts;
	private final ArrayList<Integer> mItemSteps;

	public SectionAdapter(Context context) {
		this(context, (ArrayList<Entry<K, ArrayList<E>>>) null);
	}

	public SectionAdapter(Context context, HashMap<K, ArrayList<E>> items) {
		this(context, getNewItems(items));
	}

	/**
	 * The default constructor
	 * @param context is the the context
	 * @param items ArrayList<Entry<K, E>>
	 */
	public SectionAdapter(Context context, ArrayList<Entry<K, ArrayList<E>>> items) {
		mLayoutInflater = LayoutInflater.from(context);
		mItems = new ArrayList<>();
		mItemCounts = new ArrayList<>();
		mItemSteps = new ArrayList<>();

		if (items!=null && !items.isEmpty()) {
			mItems.addAll(items);
			updateGroupItemInfo();
		}
	}

	/**
	 * Group order here follows the HashMap's iteration order, which is not the order the keys were
	 * put in.
	 */
	private static <K, E> ArrayList<Entry<K, ArrayList<E>>> getNewItems(HashMap<K, ArrayList<E>> items) {
		final ArrayList<Entry<K, ArrayList<E>>> newItems = new ArrayList<>();
		if (!items.isEmpty()) {
			for (Map.Entry<K, ArrayList<E>> entry : items.entrySet())
				newItems.add(new Entry<>(entry.getKey(), entry.getValue()));
		}
		return newItems;
	}

	/**
	 * Each group takes count + 1 rows, so groups with 2, 0 and 3 children give steps 0, 3, 4 and
	 * counts 2, 0, 3; the steps are strictly increasing, which the binary search depends on.
	 */
	private void updateGroupItemInfo() {
		mItemSteps.clear();
		mItemCounts.clear();
		int start = 0;
		final int size = mItems.size();
		int count;
		for (int i = 0; i < size; i++) {
			final ArrayList<E> childList = mItems.get(i).items;
			// header
			mItemSteps.add(start);

			// A null child list is treated as an empty group that shows only its header.
			count = childList==null ? 0 : childList.size();
			mItemCounts.add(count);
			start += count + 1;
		}
	}

	public int getGroupCount() {
		return mItems.size();
	}

	public int getChildrenCount(int groupPosition) {
		return mItemCounts.get(groupPosition);
	}

	public K getGroup(int groupPosition) {
		return mItems.get(groupPosition).key;
	}

	public ArrayList<E> getGroupItems(int groupPosition) {
		return mItems.get(groupPosition).items;
	}

	public E getChild(int groupPosition, int childPosition) {
		return getGroupItems(groupPosition).get(childPosition);
	}

	@Override
	public void onBindViewHolder(RecyclerHolder holder, int position) {
		// The view type and group come from the same header search, so a header and its children
		// always resolve to the same group index.
		final int viewType = getItemViewType(position);
		final int groupPosition = getGroupPosition(position);

		switch (viewType) {
			case HEADER_ITEM:
				onBindGroupHolder(holder, groupPosition);
				break;
			case CHILD_ITEM:
				final int childPosition = getChildPosition(position);
				onBindChildHolder(holder, groupPosition, childPosition);
				// The listener is read at click time, so one set after binding still fires; the
				// group and child indexes are fixed when the row is bound.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) mListener.onItemClick(v, groupPosition, childPosition);
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = (GridLayoutManager) lm;
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Header rows fill the whole grid row, while each child takes one cell.
					return isGroup(position) ? gridManager.getSpanCount() : 1;
				}
			});
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerHolder holder) {
		final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// In a staggered grid only header holders are set to full span.
		if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			if (holder.getItemViewType() == HEADER_ITEM)
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
		}
	}

	private boolean isGroup(int position) {
		return getItemViewType(position) == HEADER_ITEM;
	}

	@Override
	public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerHolder holder = null;
		switch (viewType) {
			case HEADER_ITEM:
				holder = createGroupHolder(parent);
				break;
			case CHILD_ITEM:
				holder = createChildHolder(parent);
				break;
			default:
				break;
		}
		return holder;
	}

	@Override
	public int getItemCount() {
		// With the 2, 0, 3 example this is 3 headers plus 5 children, giving 8 rows.
		int totalCount = getGroupCount();
		for (int i = 0; i < getGroupCount(); i++) {
			totalCount += getChildrenCount(i);
		}
		return totalCount;
	}

	@Override
	public int getItemViewType(int position) {
		final Integer positionArray[] = new Integer[mItemSteps.size()];
		mItemSteps.toArray(positionArray);
		final int selectPosition = getSelectPosition(positionArray, position);
		final Integer start = mItemSteps.get(selectPosition);
		int viewType = HEADER_ITEM;
		// A position equal to its group's step is that header, and any later one is a child:
		// position 3 is the header of group 1, and position 5 is child 0 of group 2.
		if (position - start > 0) viewType = CHILD_ITEM;
		return viewType;
	}

	private int getGroupPosition(int position) {
		final Integer positionArray[] = new Integer[mItemSteps.size()];
		mItemSteps.toArray(positionArray);
		return getSelectPosition(positionArray, position);
	}

	private int getChildPosition(int position) {
		final Integer positionArray[] = new Integer[mItemSteps.size()];
		mItemSteps.toArray(positionArray);
		final int selectPosition = getSelectPosition(positionArray, position);
		final Integer start = mItemSteps.get(selectPosition);
		// The extra 1 skips the header row, so the first child of a group gets index 0.
		return position - start - 1;
	}

	// binary search for the group whose header step is the last one not greater than the position
	public static int getSelectPosition(Integer[] positionArray, int firstVisiblePosition) {
		int start = 0;
		int end = positionArray.length;
		while (end - start > 1) {
			final int middle = (start + end) >> 1;
			final int value = positionArray[middle];
			if (firstVisiblePosition > value)
				start = middle;
			else if (firstVisiblePosition < value)
				end = middle;
			else {
				start = middle;
				break;
			}
		}
		return start;
	}

	// append groups
	public void setItems(ArrayList<Entry<K, ArrayList<E>>> items) {
		if (items!=null && !items.isEmpty()) {
			mItems.addAll(items);
			updateGroupItemInfo();
		}
	}

	// append groups
	public void setItems(HashMap<K, ArrayList<E>> items) {
		setItems(getNewItems(items));
	}

	// add a group item at last position
	public void addGroupItems(K item, ArrayList<E> items) {
		addGroupItems(item, items, getGroupCount());
	}

	// add a group item
	public void addGroupItems(K item, ArrayList<E> items, int position) {
		final int groupCount = getGroupCount();
		final Entry<K, ArrayList<E>> entry = new Entry<>(item, items);

		// The position must lie between 0 and the group count, or the list insert throws.
		mItems.add(position, entry);
		updateGroupItemInfo();

		final int itemSize = items==null ? 0 : items.size();

		// The inserted group's header row comes first: at the end, adding 2 children to the 8-row
		// example makes 11 rows, so it starts at 11 - 2 - 1 = 8.
		final int startIndex;
		if (position == 0) // if start
			startIndex = 0;
		else if (position == groupCount) // if end
			startIndex = getItemCount() - itemSize - 1;
		else // if middle
			startIndex = mItemSteps.get(position);

		notifyItemRangeInserted(startIndex, itemSize + 1);
	}

	public void removeGroup(int groupPosition) {
		if (!mItems.isEmpty()) {
			// The old header position and child count are taken before the rebuild, because that
			// range of rows is what leaves the view.
			final Integer startIndex = mItemSteps.remove(groupPosition);
			final int itemSize = mItemCounts.remove(groupPosition);
			mItems.remove(groupPosition);
			updateGroupItemInfo();
			notifyItemRangeRemoved(startIndex, itemSize + 1);
		}
	}

	public void removeGroup(int groupPosition, int childPosition) {
		if (!mItems.isEmpty()) {
			final Entry<K, ArrayList<E>> entry = mItems.get(groupPosition);
			final ArrayList<E> items = entry.items;
			if (!items.isEmpty()) {
				items.remove(childPosition);
				updateGroupItemInfo();

				// Taking a child out of a group leaves that group's header step unchanged, so the
				// removed row is its header step plus 1 plus the child index.
				final Integer startIndex = mItemSteps.get(groupPosition) + 1 + childPosition;
				notifyItemRemoved(startIndex);
			}
		}
	}

	public void swapItems(HashMap<K, ArrayList<E>> items) {
		swapItems(getNewItems(items));
	}

	public void swapItems(ArrayList<Entry<K, ArrayList<E>>> items) {
		swapItems(items, false);
	}

	public void swapItems(ArrayList<Entry<K, ArrayList<E>>> items, boolean isOld) {
		// An empty list leaves the current groups in place and sends no notification.
		if (!items.isEmpty()) {
			mItemCounts.clear();
			mItemSteps.clear();
			mItems.clear();

			mItems.addAll(items);
			updateGroupItemInfo();

			notifyDataSetChanged();
		}
	}

	public abstract RecyclerHolder createGroupHolder(ViewGroup parent);
	public abstract RecyclerHolder createChildHolder(ViewGroup parent);

	/**
	 * The view is inflated with the parent's layout params but not attached, because RecyclerView
	 * adds it itself.
	 */
	protected View inflateView(ViewGroup parent, int layout) {
		return mLayoutInflater.inflate(layout, parent, false);
	}

	public abstract void onBindGroupHolder(RecyclerHolder holder, int groupPosition);
	public abstract void onBindChildHolder(RecyclerHolder holder, int groupPosition, int childPosition);

	public void setOnExpandItemClickListener(OnExpandItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Pairs a group key with its children; the fields are private but the enclosing adapter reads
	 * them directly.
	 */
	public static class Entry<K, E> {

		private final K key;
		private final E items;

		public Entry(K key, E items) {
			this.key = key;
			this.items = items;
		}
	}
}
