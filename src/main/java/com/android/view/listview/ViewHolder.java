/*
 * Caches the child views of one list row by id and offers shortcuts to set text, images, state and
 * listeners on them. The holder stores itself in the row view's tag, which BaseListAdapter reads
 * back for recycled rows. Each setter looks up its child through findView, which searches the row
 * on the first request for an id and serves later requests from the cache.
 */
package com.android.view.listview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ViewHolder {

    /**
     * Maps view id to child view and is filled lazily by findView. A null result is stored too,
     * but because get then returns null, the row is searched again on the next request.
     */
    private SparseArray<View> views;

    public final View itemView;

    public ViewHolder(View itemView) {
        this.views = new SparseArray<>();
        this.itemView = itemView;
        // Storing the holder in the tag is what lets BaseListAdapter.getView recover it from a
        // recycled convertView.
        this.itemView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (T) view;
    }

    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    /**
     * This overload treats the int as a string resource id; a number meant to be displayed must go
     * through the CharSequence overload.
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

    /**
     * Glide loads the URL as a bitmap into the image view, using the row view's context.
     */
    public void setImage(@IdRes int id, String url) {
        Glide.with(itemView.getContext()).load(url).asBitmap().into((ImageView) findView(id));
    }

    public void setBackgroud(@IdRes int id, Drawable drawable) {
        findView(id).setBackgroundDrawable(drawable);
    }

    public void setChecked(@IdRes int id, boolean check) {
        ((CompoundButton) findView(id)).setChecked(check);
    }

    public void setEnabled(@IdRes int id, boolean enabled) {
        findView(id).setEnabled(enabled);
    }

    public void setSelected(@IdRes int id, boolean selected) {
        findView(id).setSelected(selected);
    }

    /**
     * visibility takes the View constants VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
    }

    public void setOnClickListener(int viewId, View.OnClickListener l) {
        findView(viewId).setOnClickListener(l);
    }

    public void setOnLongClickListener(int viewId, View.OnLongClickListener l) {
        findView(viewId).setOnLongClickListener(l);
    }

    public void setOnTouchListener(int viewId, View.OnTouchListener l) {
        findView(viewId).setOnTouchListener(l);
    }

    /**
     * These overloads act on the whole row view rather than on a child.
     */
    public void setOnClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        itemView.setOnLongClickListener(l);
    }

    public void setOnTouchListener(View.OnTouchListener l) {
        itemView.setOnTouchListener(l);
    }

}
