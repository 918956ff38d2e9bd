/*
 * Turns clicks on inner-adapter items into check changes according to the select mode, keeping the
 * checked positions in a sorted set without the header offset. Each change goes through
 * notifyCheckChanged, which sends a wrapper-position change carrying the PAYLOAD_CHECK marker.
 * onBindViewHolder skips the inner rebind when that marker is the only payload, and in every case
 * calls showChecked to swap the item's background. Two weak maps keyed by view record each view's
 * original and applied background, so a recycled view gets its own background back. After each
 * click in a choice mode, the listener gets a sorted copy of the checked positions.
 */
package com.android.view.recyclerview;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.view.recyclerview.callback.OnCheckListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * 在 {@link AdapterWrapper} 上加了选择模式：
 * <ul>
 * <li>{@link FinalRecyclerView#CLICK}：只回调点击；</li>
 * <li>{@link FinalRecyclerView#SINGLE_CHOICE}：单选，始终只有最后点的一项选中；</li>
 * <li>{@link FinalRecyclerView#MULTI_CHOICE}：多选，点一次切换一项；</li>
 * <li>{@link FinalRecyclerView#RECTANGLE_CHOICE}：区间选，第一次点的项到第二次点的项之间全部选中，再点则重新开始。</li>
 * </ul>
 * 选中的项显示选中背景（为 null 时不改背景），取消后恢复原来的背景。位置都是内部 adapter 中的位置。
 */
@SuppressWarnings("rawtypes")
public class SelectAdapterWrapper extends AdapterWrapper {

    /**
     * 只改选中状态时的 payload，这时不再让内部 adapter 重新绑定。
     */
    private static final Object PAYLOAD_CHECK = new Object();

    /**
     * Starts as CLICK, where isChoiceMode is false, so clicks change no check state and the
     * listener is not called.
     */
    private int mSelectMode = FinalRecyclerView.CLICK;
    private Drawable mChoiceBackground;
    private OnCheckListener mOnCheckListener;
    /**
     * A TreeSet keeps the positions in ascending order, so the copy handed to OnCheckListener is
     * already sorted.
     */
    private final TreeSet<Integer> mCheckedPositions = new TreeSet<>();
    /**
     * 区间选的起点，NO_POSITION 表示下一次点击是新的起点。
     */
    private int mRectangleStart = RecyclerView.NO_POSITION;

    /**
     * 显示选中背景的视图：原来的背景和换上的选中背景。
     */
    private final Map<View, Drawable> mOriginalBackgrounds = new WeakHashMap<>();
    /**
     * If a view has an entry here that is also its current background, then the choice background
     * is showing on it; weak keys let dropped views leave both maps.
     */
    private final Map<View, Drawable> mCheckedBackgrounds = new WeakHashMap<>();

    public SelectAdapterWrapper(@Nullable RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /**
     * 切换模式会清除所有选中项。未知的值按 CLICK 处理。
     */
    public void setSelectMode(@FinalRecyclerView.ChoiceMode int selectMode) {
        // Setting the mode it already has does nothing, so the existing checks are kept.
        if (mSelectMode != selectMode) {
            mSelectMode = selectMode;
            clearChecked();
            notifyItemsChanged();
        }
    }

    public void setChoiceBackground(@Nullable Drawable drawable) {
        mChoiceBackground = drawable;
        // Re-notifying each checked item makes showChecked apply the new drawable, or, when it is
        // null, put back the original background.
        for (Integer position : mCheckedPositions) {
            notifyCheckChanged(position);
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mOnCheckListener = listener;
    }

    private boolean isChoiceMode() {
        return mSelectMode == FinalRecyclerView.SINGLE_CHOICE
                || mSelectMode == FinalRecyclerView.MULTI_CHOICE
                || mSelectMode == FinalRecyclerView.RECTANGLE_CHOICE;
    }

    @Override
    protected boolean isItemClickable() {
        // Any choice mode makes items clickable even when the inherited rule would not.
        return isChoiceMode() || super.isItemClickable();
    }

    @Override
    protected void onItemClick(View view, int position) {
        // This stays true in every case except a multi-choice click on an item that was already
        // checked.
        boolean checked = true;
        switch (mSelectMode) {
            case FinalRecyclerView.SINGLE_CHOICE:
                // Clicking the item that is already checked in single choice changes nothing, but
                // the listener is still told it is checked.
                if (!mCheckedPositions.contains(position)) {
                    // clearChecked notifies the item that was checked before, so its background
                    // goes back to the original.
                    clearChecked();
                    check(position);
                }
                break;
            case FinalRecyclerView.MULTI_CHOICE:
                // TreeSet.remove returns whether the position was there, so this one call both
                // tests and unchecks.
                if (mCheckedPositions.remove(position)) {
                    notifyCheckChanged(position);
                    checked = false;
                } else {
                    check(position);
                }
                break;
            case FinalRecyclerView.RECTANGLE_CHOICE:
                // First click of a pair: the earlier range is cleared and this item becomes the
                // start.
                if (mRectangleStart == RecyclerView.NO_POSITION) {
                    clearChecked();
                    check(position);
                    // This must come after clearChecked, which sets mRectangleStart back to
                    // NO_POSITION.
                    mRectangleStart = position;
                } else {
                    // The click order does not matter: a start of 5 and a click on 2 give from = 2
                    // and to = 5, so items 2, 3, 4 and 5 are checked.
                    final int from = Math.min(mRectangleStart, position);
                    final int to = Math.max(mRectangleStart, position);
                    for (int i = from; i <= to; i++) {
                        // check skips the start item, which is already checked, so it is not
                        // notified twice.
                        check(i);
                    }
                    // The next click is treated as a new start, which clears this range.
                    mRectangleStart = RecyclerView.NO_POSITION;
                }
                break;
            default:
                break;
        }
        if (isChoiceMode() && mOnCheckListener != null) {
            // A copy is passed, so later clicks do not change a list the listener keeps.
            mOnCheckListener.onCheck(position, checked, new ArrayList<>(mCheckedPositions));
        }
        super.onItemClick(view, position);
    }

    private void check(int position) {
        // add returns false for a position that is already checked, so no redundant change is
        // sent.
        if (mCheckedPositions.add(position)) {
            notifyCheckChanged(position);
        }
    }

    private void clearChecked() {
        // The old positions are copied before clearing so that each can still be notified
        // afterwards.
        final List<Integer> old = new ArrayList<>(mCheckedPositions);
        mCheckedPositions.clear();
        mRectangleStart = RecyclerView.NO_POSITION;
        for (Integer position : old) {
            notifyCheckChanged(position);
        }
    }

    private void notifyCheckChanged(int position) {
        // Positions outside the inner item count are skipped; with 2 headers, inner position 3
        // becomes wrapper position 5.
        if (position >= 0 && position < getRealItemCount()) {
            notifyItemChanged(getHeadersCount() + position, PAYLOAD_CHECK);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer rows are bound normally and never show a checked state.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // A full bind runs unless every payload is the check marker. showChecked runs afterwards,
        // so a background set by the bind counts as not showing and becomes the one to restore
        // later.
        if (!isOnlyCheckPayload(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        }
        showChecked(holder.itemView, mCheckedPositions.contains(position - getHeadersCount()));
    }

    private static boolean isOnlyCheckPayload(List<Object> payloads) {
        // An empty payload list is RecyclerView's request for a full bind.
        if (payloads == null || payloads.isEmpty()) {
            return false;
        }
        for (Object payload : payloads) {
            // The marker is compared by identity, so only this class's own payload matches.
            if (payload != PAYLOAD_CHECK) {
                return false;
            }
        }
        return true;
    }

    private void showChecked(View view, boolean checked) {
        final Drawable shown = mCheckedBackgrounds.get(view);
        // The view counts as showing the choice background only when its current background is the
        // exact drawable this class set, not one that was replaced afterwards.
        final boolean showing = shown != null && view.getBackground() == shown;
        if (checked && mChoiceBackground != null) {
            // The original is saved only when the choice background is not already showing, so
            // reapplying it never saves the choice drawable as the original.
            if (!showing) {
                mOriginalBackgrounds.put(view, view.getBackground());
            }
            // getConstantState may return null, and then the shared drawable is used as it is.
            final Drawable.ConstantState state = mChoiceBackground.getConstantState();
            // Each view gets its own copy, since a drawable keeps one set of bounds and one callback.
            final Drawable background = state == null
                    ? mChoiceBackground : state.newDrawable(view.getResources()).mutate();
            mCheckedBackgrounds.put(view, background);
            ViewCompat.setBackground(view, background);
        } else if (showing) {
            mCheckedBackgrounds.remove(view);
            ViewCompat.setBackground(view, mOriginalBackgrounds.remove(view));
        }
    }
}
