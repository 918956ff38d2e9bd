/*
 * RecyclerView subclass that always installs a SelectAdapterWrapper as its real adapter. Headers,
 * footers, dividers, choice mode and layout-manager setup go through a RecyclerViewDelegate built
 * over that wrapper and a SimpleItemDecoration. The constructor adds the decoration and creates
 * the delegate, then applies XML attributes: divider drawable, divider height (default dimen
 * dp_1), choice mode (default CLICK) and choice background. setAdapter places the caller's adapter
 * inside the wrapper and registers an AdapterWrapperDataObserve built on the wrapper with that
 * inner adapter.
 */
package com.android.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.android.R;
import com.android.view.recyclerview.adapter.TreeAdapter;
import com.android.view.recyclerview.callback.OnCheckListener;
import com.android.view.recyclerview.callback.OnItemClickListener;
import com.android.view.recyclerview.callback.OnItemLongClickListener;
import com.android.view.recyclerview.divider.SimpleItemDecoration;
import com.android.view.recyclerview.observe.AdapterWrapperDataObserve;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FinalRecyclerView extends RecyclerView {

    /**
     * Choice mode codes accepted by setChoiceMode. CLICK is also the default when the XML
     * attribute is absent.
     */
    public static final int CLICK = 0x011;
    public static final int SINGLE_CHOICE = 0x012;
    public static final int MULTI_CHOICE = 0x013;
    public static final int RECTANGLE_CHOICE = 0x014;

    /**
     * SOURCE retention means the annotation only serves lint checks on the int values and is gone
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {CLICK, SINGLE_CHOICE, MULTI_CHOICE, RECTANGLE_CHOICE})

    public @interface ChoiceMode {
        int value() default CLICK;
    }

    /**
     * Field initializers run before the constructor body, so the wrapper and decoration exist when
     * the delegate is built. The wrapper starts with no inner adapter.
     */
    protected SelectAdapterWrapper mAdapter = new SelectAdapterWrapper(null);
    protected SimpleItemDecoration mSimpleItemDecoration = new SimpleItemDecoration(this);

    /**
     * Every configuration method here forwards to this delegate, so it must be created before the
     * constructor applies any attribute.
     */
    private RecyclerViewDelegate mDelegate;

    /**
     * The observer on the current inner adapter; a new setAdapter unregisters it first.
     */
    private AdapterWrapperDataObserve mDataObserve;

    public RecyclerViewDelegate getDelegate() {
        return mDelegate;
    }

    public FinalRecyclerView(Context context) {
        this(context, null);
    }

    public FinalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the RecyclerView implementation directly, so any subclass override of
        // addItemDecoration is not involved.
        super.addItemDecoration(mSimpleItemDecoration);
        mDelegate = new RecyclerViewDelegate(this, mAdapter, mSimpleItemDecoration);
        final TypedArray commonAttr = context.obtainStyledAttributes(attrs, R.styleable.FinalRecyclerView);
        final Drawable divider = commonAttr.getDrawable(R.styleable.FinalRecyclerView_recyclerDivider);
        // The drawable is applied only when the attribute is set; otherwise the delegate keeps
        // whatever divider it already has.
        if (null != divider) {
            setDividerDrawable(divider);
        }
        setDividerHeight(commonAttr.getDimensionPixelSize(R.styleable.FinalRecyclerView_recyclerDividerHeight,
                getResources().getDimensionPixelSize(R.dimen.dp_1)));
        setChoiceMode(commonAttr.getInt(R.styleable.FinalRecyclerView_choiceMode, CLICK));
        setChoiceBackground(commonAttr.getDrawable(R.styleable.FinalRecyclerView_choiceBackground));
        // The TypedArray is recycled only after every attribute has been read from it.
        commonAttr.recycle();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        getDelegate().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        getDelegate().setOnItemLongClickListener(listener);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        getDelegate().setOnCheckListener(listener);
    }

    public void removeDefaultItemDecoration() {
        getDelegate().removeDefaultItemDecoration();
    }

    public void setChoiceBackground(Drawable drawable) {
        getDelegate().setChoiceBackground(drawable);
    }

    /**
     * The color is wrapped in a ColorDrawable and handled by the same delegate call as the
     * Drawable overload.
     */
    public void setChoiceBackground(@ColorInt int color) {
        getDelegate().setChoiceBackground(new ColorDrawable(color));
    }

    public void setChoiceMode(@ChoiceMode int choiceMode) {
        getDelegate().setChoiceMode(choiceMode);
    }

    public void addHeaderView(View view) {
        getDelegate().addHeaderView(view);
    }

    public void addFooterView(View view) {
        getDelegate().addFooterView(view);
    }

    public void removeHeaderView(View view) {
        getDelegate().removeHeaderView(view);
    }

    public void removeHeaderView(int viewType) {
        getDelegate().removeHeaderView(viewType);
    }

    public void removeFooterView(View view) {
        getDelegate().removeFooterView(view);
    }

    public void removeFooterView(int viewType) {
        getDelegate().removeFooterView(viewType);
    }

    public int getHeaderViewCount() {
        return getDelegate().getHeaderViewCount();
    }

    public int getFooterViewCount() {
        return getDelegate().getFooterViewCount();
    }

    public void setDividerColor(@ColorInt int color) {
        getDelegate().setDividerColor(color);
    }

    public void setDividerDrawable(@DrawableRes int drawableRes) {
        getDelegate().setDividerDrawable(drawableRes);
    }

    public void setDividerDrawable(Drawable drawable) {
        getDelegate().setDividerDrawable(drawable);
    }

    public void setDividerHeight(int height) {
        getDelegate().setDividerHeight(height);
    }

    /**
     * The no-argument form means a vertical, non-reversed list.
     */
    public void setLinearManager() {
        getDelegate().setLinearManager(LinearLayoutManager.VERTICAL, false);
    }

    public void setLinearManager(int orientation, boolean reverseLayout) {
        getDelegate().setLinearManager(orientation, reverseLayout);
    }

    public void setGridManager(int spanCount) {
        getDelegate().setGridManager(spanCount);
    }

    public void setGridManager(int spanCount, int orientation, boolean reverseLayout) {
        getDelegate().setGridManager(spanCount, orientation, reverseLayout);
    }

    public void setStaggeredManager(int spanCount) {
        getDelegate().setStaggeredManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
    }

    public void setStaggeredManager(int spanCount, int orientation) {
        getDelegate().setStaggeredManager(spanCount, orientation);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setAdapter(@Nullable Adapter adapter) {
        // Runs before mAdapter.setAdapter, so getAdapter still returns the previous inner adapter.
        // The observer is removed from that adapter, and its notifications stop reaching the
        // wrapper.
        if (null != mDataObserve) {
            mAdapter.getAdapter().unregisterAdapterDataObserver(mDataObserve);
            mDataObserve = null;
        }
        mAdapter.setAdapter(adapter);
        // RecyclerView always receives the wrapper, never the given adapter. Passing null still
        // attaches the wrapper, just with no inner adapter.
        super.setAdapter(mAdapter);
        if (null != adapter) {
            mDataObserve = new AdapterWrapperDataObserve(mAdapter);
            adapter.registerAdapterDataObserver(mDataObserve);
        }
        // A TreeAdapter is given the wrapper's header count as it stands at this call.
        if (null != adapter && adapter instanceof TreeAdapter) {
            final TreeAdapter treeAdapter = (TreeAdapter) adapter;
            treeAdapter.setHeaderCount(mAdapter.getHeadersCount());
        }
    }
}
