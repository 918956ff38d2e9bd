/*
 * Abstract base in which every configuration method is a no-op and both view counts return 0. A
 * subclass overrides only the calls it supports: item click, long-click and check listeners,
 * choice mode and background, headers and footers, dividers and layout managers.
 */
package com.android.view.recyclerview;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.android.view.recyclerview.callback.OnCheckListener;
import com.android.view.recyclerview.callback.OnItemClickListener;
import com.android.view.recyclerview.callback.OnItemLongClickListener;

/**
 * The suppression covers lint warnings about parameters that the empty bodies never read.
 */
@SuppressWarnings("unused")
abstract class RVDelegate {
    public void setOnItemClickListener(OnItemClickListener listener) {

    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {

    }

    public void setOnCheckListener(OnCheckListener listener) {

    }

    public void removeDefaultItemDecoration() {

    }

    public void setChoiceBackground(Drawable drawable) {

    }

    public void setChoiceBackground(@ColorInt int color) {

    }

    public void setChoiceMode(@FinalRecyclerView.ChoiceMode int choiceMode) {

    }

    public void addHeaderView(View view) {

    }

    public void addFooterView(View view) {

    }

    public void removeHeaderView(View view) {

    }

    public void removeHeaderView(int viewType) {

    }

    public void removeFooterView(View view) {

    }

    public void removeFooterView(int viewType) {

    }

    /**
     * Callers that are not overridden see zero headers, and likewise zero footers below.
     */
    public int getHeaderViewCount() {
        return 0;
    }

    public int getFooterViewCount() {
        return 0;
    }

    public void setDividerColor(@ColorInt int color) {

    }

    public void setDividerDrawable(@DrawableRes int drawableRes) {

    }

    public void setDividerDrawable(Drawable drawable) {

    }

    public void setDividerHeight(int height) {

    }

    public void setLinearManager() {

    }

    public void setLinearManager(int orientation, boolean reverseLayout) {

    }

    public void setGridManager(int spanCount) {

    }

    public void setGridManager(int spanCount, int orientation, boolean reverseLayout) {

    }

    public void setStaggeredManager(int spanCount) {

    }

    public void setStaggeredManager(int spanCount, int orientation) {

    }

}
