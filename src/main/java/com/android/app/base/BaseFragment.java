/*
 * Base for fragments that inflate a layout named by the subclass, keep that view across view
 * recreation, and hand it to the abstract onBind. Hide and show transactions are turned into the
 * onTransformPause and onTransformResume hooks. The rest mirrors SimpleBaseActivity's helpers.
 * There are id-based setters that look the view up under the fragment's root and cast it. There
 * are also activity launchers that store a single extra under the target class's simple name for
 * the target to read back.
 */
package com.android.app.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {

    /**
     * Created once by onCreateView and reused after that. It is null until the first onCreateView,
     * so findViewById and the setters below need the view to exist.
     */
    protected View viewRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only on the first call; later calls, such as when the fragment
        // returns from the back stack, return the same view with its earlier state. attachToRoot
        // is false because the fragment manager adds the returned view to the container itself.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(layoutResID(), container, false);
        }
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Passes the cached root, which is the same view as the parameter. Because the root is
        // reused, onBind may run again on an already-bound view each time the view is recreated.
        onBind(viewRoot, savedInstanceState);
    }

    public View findViewById(@IdRes int id) {
        return viewRoot.findViewById(id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires for hide and show transactions on this fragment, not for lifecycle pause or
        // resume.
        if (hidden) {
            onTransformPause();
        } else {
            onTransformResume();
        }
    }

    /**
     * 该Fragment被隐藏时调用
     */
    protected void onTransformPause() {
    }

    /**
     * 该Fragment重新显示时调用
     */
    protected void onTransformResume() {
    }

    // 下面提供便捷操作 //

    /**
     * Finds a {@link View} that was identified by the id attribute
     * inside the root view of this fragment.
     *
     * @param id the R.id for a {@link View}
     * @return The view if found or null otherwise.
     * @throws ClassCastException if cast to inappropriate {@link View}
     * @see #findViewById(int).
     */
    public <T extends View> T findView(@IdRes int id) {
        // Unchecked cast whose type is inferred from the assignment target. A wrong type fails
        // with ClassCastException at the caller, and an id not under the root gives null.
        return (T) findViewById(id);
    }

    /**
     * @return inflate新的View
     */
    public <T extends View> T inflate(@LayoutRes int id, @Nullable ViewGroup parent) {
        // With a non-null parent, LayoutInflater attaches the new view to it and returns the
        // parent itself, so the result is the inflated view only when parent is null.
        return (T) LayoutInflater.from(getActivity()).inflate(id, parent);
    }

    /**
     * @return inflate新的View
     */
    public <T extends View> T inflate(@LayoutRes int id, @Nullable ViewGroup parent, boolean attachToRoot) {
        // With a parent and attachToRoot false, the new view gets layout params from the parent
        // but is returned unattached.
        return (T) LayoutInflater.from(getActivity()).inflate(id, parent, attachToRoot);
    }

    /**
     * 便捷的设置文字的方法
     *
     * @param id    对应的TextView
     * @param param 要设置的文字
     */
    public void setText(@IdRes int id, CharSequence param) {
        // findView returns null for an id not under the root, and the call on it then throws
        // NullPointerException.
        TextView view = findView(id);
        view.setText(param);
    }

    public void setText(@IdRes int id, @StringRes int param) {
        TextView view = findView(id);
        view.setText(param);
    }

    public void setImage(@IdRes int id, final Drawable param) {
        ImageView view = findView(id);
        view.setImageDrawable(param);
    }

    public void setImage(@IdRes int id, final Bitmap param) {
        ImageView view = findView(id);
        view.setImageBitmap(param);
    }

    public void setImage(@IdRes int id, @DrawableRes int param) {
        ImageView view = findView(id);
        view.setImageResource(param);
    }

    public void setImage(@IdRes int id, String param) {
        ImageView view = findView(id);
        // Glide loads the string source asynchronously, decodes it as a bitmap and sets it when
        // done; Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(param).asBitmap().into(view);
    }


    public void setBackground(@IdRes int id, Drawable background) {
        View view = findView(id);
        view.setBackgroundDrawable(background);
    }

    public void setChecked(@IdRes int id, boolean param) {
        CompoundButton view = findView(id);
        view.setChecked(param);
    }

    public void setEnabled(@IdRes int id, boolean param) {
        View view = findView(id);
        view.setEnabled(param);
    }

    public void setClickable(@IdRes int id, boolean param) {
        View view = findView(id);
        view.setClickable(param);
    }

    public void setSelected(@IdRes int id, boolean param) {
        View view = findView(id);
        view.setSelected(param);
    }

    public void setVisibility(@IdRes int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener l) {
        View view = findView(viewId);
        view.setOnClickListener(l);
    }

    /**
     * The Intent's context is the host from getActivity(), which is null while the fragment is
     * detached.
     */
    public <T> void startActivity(Class<T> tClass) {
        Intent intent = new Intent(getActivity(), tClass);
        super.startActivity(intent);
    }

    public <T> void startActivityFinish(Class<T> tClass) {
        Intent intent = new Intent(getActivity(), tClass);
        super.startActivity(intent);
        // The host activity is finished after the launch, so it leaves the back stack.
        getActivity().finish();
    }

    public <T> void startActivity(Class<T> tClass, Bundle bundle) {
        Intent intent = new Intent(getActivity(), tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivity(Class<T> tClass, Serializable o) {
        Bundle bundle = new Bundle();
        // The extra is keyed by the target's simple class name, the key that
        // SimpleBaseActivity.getIntentSerializable reads. For a target class named DetailActivity,
        // the key is "DetailActivity".
        bundle.putSerializable(tClass.getSimpleName(), o);
        Intent intent = new Intent(getActivity(), tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivity(Class<T> tClass, Parcelable parcelable) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(tClass.getSimpleName(), parcelable);
        Intent intent = new Intent(getActivity(), tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivity(Class<T> tClass, ParcelableMap pMap) {
        Bundle bundle = new Bundle();
        // Passed as a Parcelable under the same simple-name key; the target reads it back with
        // getIntentParcelableMap.
        bundle.putParcelable(tClass.getSimpleName(), pMap);
        Intent intent = new Intent(getActivity(), tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivityForResult(Class<T> tClass, int requestCode) {
        Intent intent = new Intent(getActivity(), tClass);
        // Starting through the fragment routes the result to this fragment's onActivityResult.
        super.startActivityForResult(intent, requestCode);
    }

    public <T> void startActivityForResult(Class<T> tClass, int requestCode, @Nullable Bundle options) {
        Intent intent = new Intent(getActivity(), tClass);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Layout inflated by the first onCreateView.
     */
    @LayoutRes
    protected abstract int layoutResID();

    /**
     * Receives the cached root after each onCreateView.
     */
    protected abstract void onBind(View rootView, Bundle savedInstanceState);
}
