/*
 * Base activity that fixes portrait orientation and registers itself with BaseApplication for its
 * lifetime. It also hides the soft keyboard when a touch lands outside the focused EditText. It
 * offers id-based view setters that find and cast a view. Its launchers pass one object under the
 * target class's simple name, and the getIntent* readers fetch it again using the receiving
 * activity's own simple name. BaseActivity builds its title-bar frame on top of this class.
 */
package com.android.app.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;

public class SimpleBaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and null before, so getContext is only meaningful after
     * super.onCreate has run.
     */
    Context mContext;

    public final Context getContext() {
        return mContext;
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the orientation to portrait for this activity and its subclasses.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        // Registers under the class's simple name; onDestroy removes the entry again.
        BaseApplication.addActivity(this);
    }

    @Override
    @CallSuper
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down is checked, so moves and releases never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // isShouldHideKeyboard returns true only for a non-null EditText, so v is non-null
                // here.
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's rectangle, both in window coordinates.
     * For example, an EditText at (40, 200) sized 300 by 60 covers x 40..340 and y 200..260. A
     * touch at (100, 230) is inside and keeps the keyboard, while (100, 300) is outside and hides
     * it. The comparisons are strict, so a touch exactly on an edge counts as outside. When no
     * view has focus, or a non-EditText does, the method returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean hide = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                hide = false;
            } else {
                hide = true;
            }
        }
        return hide;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means the view has no window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Finds a {@link View} that was identified by the id attribute
     * from the XML that was processed in {@link #onCreate}.
     *
     * @param id the R.id for a {@link View}
     * @return The view if found or null otherwise.
     * @throws ClassCastException if cast to inappropriate {@link View}
     * @see #findViewById(int).
     */
    public <T extends View> T findView(@IdRes int id) {
        // Unchecked cast whose type is inferred from the assignment target; a mismatched type
        // throws ClassCastException at the call site.
        return (T) findViewById(id);
    }

    /**
     * @return inflate新的View
     */
    public <T extends View> T inflate(@LayoutRes int id, @Nullable ViewGroup parent) {
        // With a non-null parent, the new view is attached to it and the parent itself is
        // returned.
        return (T) getLayoutInflater().inflate(id, parent);
    }

    /**
     * @return inflate新的View
     */
    public <T extends View> T inflate(@LayoutRes int id, @Nullable ViewGroup parent, boolean attachToRoot) {
        return (T) getLayoutInflater().inflate(id, parent, attachToRoot);
    }

    /**
     * 便捷的设置文字的方法
     *
     * @param id    对应的TextView
     * @param param 要设置的文字
     */
    public void setText(@IdRes int id, CharSequence param) {
        // findView returns null for an id missing from the layout, and the call on it then throws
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
        // Glide.with(this) binds the load to this activity's lifecycle; the bitmap is set when
        // decoding finishes.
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

    public <T> void startActivity(Class<T> tClass) {
        Intent intent = new Intent(this, tClass);
        super.startActivity(intent);
    }

    public <T> void startActivityFinish(Class<T> tClass) {
        Intent intent = new Intent(this, tClass);
        super.startActivity(intent);
        // This activity is finished after starting the target, which removes it from the back
        // stack.
        this.finish();
    }

    public <T> void startActivity(Class<T> tClass, Bundle bundle) {
        // putExtras copies the bundle's entries into the intent.
        Intent intent = new Intent(this, tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivity(Class<T> tClass, Serializable o) {
        Bundle bundle = new Bundle();
        // The key is the target's simple name. The target's getIntentSerializable reads it with
        // its own runtime getClass().getSimpleName(), so the two match only when the started class
        // is the exact runtime class.
        bundle.putSerializable(tClass.getSimpleName(), o);
        Intent intent = new Intent(this, tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivity(Class<T> tClass, Parcelable parcelable) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(tClass.getSimpleName(), parcelable);
        Intent intent = new Intent(this, tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivity(Class<T> tClass, ParcelableMap pMap) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(tClass.getSimpleName(), pMap);
        Intent intent = new Intent(this, tClass).putExtras(bundle);
        super.startActivity(intent);
    }

    public <T> void startActivityForResult(Class<T> tClass, int requestCode) {
        Intent intent = new Intent(this, tClass);
        super.startActivityForResult(intent, requestCode);
    }

    public <T> void startActivityForResult(Class<T> tClass, int requestCode, @Nullable Bundle options) {
        Intent intent = new Intent(this, tClass);
        super.startActivityForResult(intent, requestCode, options);
    }

    public ParcelableMap getIntentParcelableMap() {
        // Reads the extra stored under this activity's simple name. getExtras returns null when
        // the intent carries no extras, so these readers need the activity to have been started by
        // one of the extra-carrying launchers.
        return getIntent().getExtras().getParcelable(this.getClass().getSimpleName());
    }

    public <T extends Serializable> T getIntentSerializable() {
        // Unchecked cast to the caller's inferred type; a mismatched type throws
        // ClassCastException at the call site.
        return (T) getIntent().getExtras().getSerializable(getClass().getSimpleName());
    }

    public <T extends Parcelable> T getIntentParcelable() {
        return getIntent().getExtras().getParcelable(getClass().getSimpleName());
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // Unregisters before the framework teardown in super.onDestroy.
        BaseApplication.removeActivity(this);
        super.onDestroy();
    }
}
