/*
 * Wraps each subclass screen in a shared frame: a title bar above a content container, both taken
 * from one layout that onCreate installs on the window. Subclasses never own the window content.
 * Their setContentView calls are redirected into the content container, and title, menu and
 * home-icon changes are forwarded to the title bar. Clicks on the title bar come back through two
 * listener fields into the overridable onHomeClick and onMenuClick. The frame is ready only once
 * onCreate has looked up all three views, and it then calls the abstract onBind so the subclass
 * can fill it.
 */
package com.android.app.base;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import com.android.R;
import com.android.app.statusbar.StatusBarHelper;

public abstract class BaseActivity extends SimpleBaseActivity {

    /**
     * Theme attribute read by getStatusBarColor; index 0 of the styled array matches this single
     * entry.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.colorPrimaryDark,
    };

    /**
     * Resolves colorPrimaryDark from the current theme and falls back to opaque black when the
     * theme does not define it. getContext returns the field set in SimpleBaseActivity.onCreate,
     * so this must not run before that. The TypedArray is recycled right after reading because it
     * is pooled and must be returned.
     */
    public final int getStatusBarColor() {
        TypedArray a = getContext().obtainStyledAttributes(ATTRS);
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        return color;
    }

    protected TitleBar mTitleBar;
    protected ViewGroup mParentLayoutRoot;
    protected ViewGroup mContentLayoutRoot;

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must come first, because it sets the context that getStatusBarColor reads and
        // registers the activity with BaseApplication. The frame layout is then set through the
        // window directly, because this class's own setContentView writes into mContentLayoutRoot,
        // which is still null at this point.
        super.onCreate(savedInstanceState);
        //设置布局
        getWindow().setContentView(R.layout.activity_base);
        //沉浸式状态栏
        StatusBarHelper helper = new StatusBarHelper(this, 0, 1);
        helper.setColor(getStatusBarColor());
        //标题栏
        mTitleBar = findViewById(R.id.layout_activity_base_title);
        // The listener fields are created by field initializers at construction, so they are
        // non-null here even though they are declared further down.
        mTitleBar.setOnHomeClickListener(mHomeClickListener);
        mTitleBar.setOnMenuClickListener(mMenuClickListener);
        //内容布局
        mContentLayoutRoot = findViewById(R.id.layout_activity_base_content_root);
        //底层布局
        mParentLayoutRoot = findViewById(R.id.layout_activity_root);
        //绑定控件
        onBind(mParentLayoutRoot, savedInstanceState);
    }

    /**
     * Forwarded to the title bar. Like the other title helpers below, it needs onCreate to have
     * run, since mTitleBar is null until then.
     */
    public void setDisplayShowHomeEnabled(boolean enabled) {
        mTitleBar.setDisplayShowHomeEnabled(enabled);
    }

    /**
     * 后退按钮点击事件
     */
    protected void onHomeClick(View btHome) {
        // By default the title bar's home button behaves like the system back key; override this
        // method to change that.
        onBackPressed();
    }

    /**
     * Bridges the title bar's callback to the overridable onHomeClick, so subclasses override a
     * method instead of replacing the listener.
     */
    private final TitleBar.OnHomeClickListener mHomeClickListener = new TitleBar.OnHomeClickListener() {
        @Override
        public void onHomeClick(View view) {
            BaseActivity.this.onHomeClick(view);
        }
    };

    /**
     * 菜单按钮点击事件
     */
    protected void onMenuClick(@IdRes int itemId) {
    }

    /**
     * Same bridge for menu items; itemId is the id given when the item was added through one of
     * the add*Menu methods.
     */
    private final TitleBar.OnMenuClickListener mMenuClickListener = new TitleBar.OnMenuClickListener() {
        @Override
        public void onMenuClick(@IdRes int itemId) {
            BaseActivity.this.onMenuClick(itemId);
        }
    };

    /**
     * The add*Menu overloads delegate to the title bar and return whatever view it hands back for
     * the new item.
     */
    public final View addTextMenu(CharSequence title, @IdRes int itemId) {
        return mTitleBar.addTextMenu(title, itemId);
    }

    public final View addTextMenu(CharSequence title, @ColorInt int color, @IdRes int itemId) {
        return mTitleBar.addTextMenu(title, color, itemId);
    }

    public final View addTextMenu(@StringRes int title, @IdRes int itemId) {
        return mTitleBar.addTextMenu(title, itemId);
    }

    public final View addTextMenu(@StringRes int title, @ColorInt int color, @IdRes int itemId) {
        return mTitleBar.addTextMenu(title, color, itemId);
    }

    public final View addImageMenu(@DrawableRes int icon, @IdRes int itemId) {
        return mTitleBar.addImageMenu(icon, itemId);
    }

    public final View addViewMenu(View view, @IdRes int itemId) {
        return mTitleBar.addViewMenu(view, itemId);
    }

    public final View addViewMenu(View view, ViewGroup.LayoutParams params, @IdRes int itemId) {
        return mTitleBar.addViewMenu(view, params, itemId);
    }

    public void setHomeIcon(@DrawableRes int homeIconResID) {
        mTitleBar.setHomeIcon(homeIconResID);
    }

    public void setHomeIcon(Drawable homeIcon) {
        mTitleBar.setHomeIcon(homeIcon);
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitleBar.setTitleTextColor(color);
    }

    public void setTitleBackground(Drawable background) {
        mTitleBar.setTitleBackground(background);
    }

    public void setTitleBackground(@ColorInt int color) {
        mTitleBar.setTitleBackground(color);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleBar.setTitle(title);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        mTitleBar.setTitle(titleId);
    }

    public void setTitleView(@LayoutRes int resId) {
        mTitleBar.setTitleView(resId);
    }

    public void setTitleView(View view) {
        mTitleBar.setTitleView(view);
    }

    public void setTitleView(View view, ViewGroup.LayoutParams params) {
        mTitleBar.setTitleView(view, params);
    }

    /**
     * Background changes apply to the content container only; the title bar's background is set
     * through setTitleBackground.
     */
    public void setContentBackground(@ColorInt int color) {
        mContentLayoutRoot.setBackgroundColor(color);
    }

    public void setContentBackground(Drawable background) {
        mContentLayoutRoot.setBackgroundDrawable(background);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Existing children are removed first, so each call replaces the previous content instead
        // of stacking on it. Inflating with attachToRoot true adds the new layout straight into
        // the container.
        mContentLayoutRoot.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentLayoutRoot, true);
    }

    @Override
    public void setContentView(View view) {
        // Same replace-then-add rule as the resource overload, for a ready-made view.
        mContentLayoutRoot.removeAllViews();
        mContentLayoutRoot.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayoutRoot.removeAllViews();
        mContentLayoutRoot.addView(view, params);
    }

    /**
     * Called once at the end of onCreate with the outermost root view, after the title bar and
     * content container have been found.
     */
    protected abstract void onBind(ViewGroup rootView, Bundle savedInstanceState);
}
