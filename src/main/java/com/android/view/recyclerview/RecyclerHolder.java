/*
 * Wraps a RecyclerView row view and lets an adapter bind it by child id: each helper looks up the
 * child with findView, casts it to the widget type it needs, and applies one value or listener. No
 * lookup is cached, so every call searches the row's view tree again.
 */
package com.android.view.recyclerview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Adapter的ViewHolder
 *
 */

public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked: T is inferred from the caller's target type, so asking for the wrong
     * widget type fails with ClassCastException where the result is used, and an id not present in
     * the row yields null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }


    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    /**
     * This overload treats the int as a string resource id, so a number meant to be displayed is
     * looked up as a resource instead of being printed.
     */
    public void setText(@IdRes int id, @StringRes int text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setImage(@IdRes int id, Drawable drawable) {
        ((ImageView) findView(id)).setImageDrawable(drawable);
    }

    public void setImage(@IdRes int id, Bitmap bitmap) {
        ((ImageView) findView(id)).setImageBitmap(bitmap);
    }

    public void setImage(@IdRes int id, @DrawableRes int drawable) {
        ((ImageView) findView(id)).setImageResource(drawable);
    }

    public void setImage(@IdRes int id, String url) {
        // Glide loads the URL asynchronously with the row's context and decodes it as a bitmap
        // before placing it into the ImageView.
        Glide.with(itemView.getContext()).load(url).asBitmap().into((ImageView) findView(id));
    }

    public void setBackgroud(@IdRes int id, Drawable drawable) {
        findView(id).setBackgroundDrawable(drawable);
    }

    public void setChecked(@IdRes int id, boolean checked) {
        ((CompoundButton) findView(id)).setChecked(checked);
    }

    public void setEnabled(@IdRes int id, boolean enabled) {
        findView(id).setEnabled(enabled);
    }

    public void setSelected(@IdRes int id, boolean selected) {
        findView(id).setSelected(selected);
    }

    /**
     * visibility takes View's VISIBLE, INVISIBLE or GONE constants.
     */
    public void setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
    }

    public void setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
    }

    public void setOnTouchListener(int viewId, View.OnTouchListener listener) {
        findView(viewId).setOnTouchListener(listener);
    }
}
