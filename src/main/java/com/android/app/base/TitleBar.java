/*
 * A title bar built on FrameLayout that inflates a fixed layout with a left image, a title text
 * and a right-hand menu container. Its height comes from the theme's actionBarSize and is forced
 * on every measure pass. XML attributes can set the title background, home icon, title text,
 * colour and size at construction. Every menu item gets the caller's "what" value as its view id
 * and shares one click listener, which hands that id to the OnMenuClickListener; taps on the left
 * image go to the OnHomeClickListener. setTitleView replaces every child, while the stored view
 * fields keep referring to the removed default views.
 */
package com.android.app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.R;

public class TitleBar extends FrameLayout {
    /**
     * Single-entry attribute list for obtainStyledAttributes; index 0 in the constructor reads
     * this actionBarSize entry from the current theme.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.actionBarSize
    };
    /**
     * 标题栏高度
     */
    private int mHeight;
    /**
     * 左边按钮
     */
    protected ImageView mIvLeftBar;
    /**
     * 标题
     */
    protected TextView mTvTitle;
    /**
     * 标题内容
     */
    protected ViewGroup mTitleContentRoot;
    /**
     * 右边
     */
    protected ViewGroup mMenuLayoutRoot;
    /**
     * 首页事件监听器
     */
    private OnHomeClickListener homeClickListener;
    /**
     * Receives the "what" id of a tapped menu item; while it is null, menu taps do nothing.
     */
    private OnMenuClickListener menuClickListener;
    /**
     * 获取标题栏高度
     *
     * @return 标题栏高度
     */
    public final int getTitleHeight() {
        // Pixel height read from the theme in the constructor, or 0 when the theme defines no
        // actionBarSize.
        return mHeight;
    }

    public void setOnHomeClickListener(OnHomeClickListener listener) {
        homeClickListener = listener;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        menuClickListener = listener;
    }

    /**
     * 定义TitleBar左边图片监听器
     */
    private final View.OnClickListener mLeftButtonClickListener
            = new View.OnClickListener() {

        // Receives the left ImageView itself and passes it on; the listener field is read at click
        // time, so it can be set or replaced after construction.
        public void onClick(View v) {

            if (homeClickListener != null) {
                homeClickListener.onHomeClick(v);
            }
        }
    };
    /**
     * 定义TitleBar右边菜单监听器
     */
    private final View.OnClickListener mRightMenuClickListener
            = new View.OnClickListener() {

        public void onClick(View v) {

            if (menuClickListener != null) {
                // The view id is the "what" value set by addViewMenu or the create methods, so it
                // serves as the menu key; for text and image menus the listener sits on the inner
                // view that carries the id, not on the returned wrapper.
                menuClickListener.onMenuClick(v.getId());
            }
        }
    };

    /**
     * 构造
     *
     * @param context {@link Context}
     */
    public TitleBar(Context context) {
        // Passing null attrs means every styled attribute below falls back to its default.
        this(context, null);
    }

    /**
     * 构造
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    @SuppressWarnings("deprecation")
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Colour 0 is fully transparent, so only the title content's own background is visible.
        setBackgroundColor(0);

        // 初始化标题栏高度变量
        final TypedArray actionbarStyle = getContext().obtainStyledAttributes(ATTRS);
        // getDimension returns pixels as a float, and the cast truncates it; for example, 56.9
        // becomes 56.
        mHeight = (int) actionbarStyle.getDimension(0, 0);
        actionbarStyle.recycle();

        // Attaches the layout's views as children of this bar; this must come before the
        // findViewById calls, which would otherwise return null.
        inflate(context, R.layout.layout_title_bar, this);

        // attrs may be null when the one-argument constructor is used, and each read then returns
        // its default.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        final Drawable titleBackground = a.getDrawable(R.styleable.TitleBar_titleBackground);
        final Drawable homeIcon = a.getDrawable(R.styleable.TitleBar_homeIcon);
        final String titleText = a.getString(R.styleable.TitleBar_titleText);
        // White is also the marker for "unset" at the check below, so an explicit white title
        // colour leaves the colour from the inflated layout in place.
        final int titleColor = a.getColor(R.styleable.TitleBar_titleColor, Color.WHITE);
        final float titleSize = a.getDimension(R.styleable.TitleBar_titleSize, 0);

        // Recycled only after the last read; the array must not be touched afterwards.
        a.recycle();

        // 初始化控件
        mIvLeftBar = findViewById(R.id.iv_activity_base_back);
        mIvLeftBar.setOnClickListener(mLeftButtonClickListener);
        mTvTitle = findViewById(R.id.tv_activity_base_title);
        // These casts require the layout to use a RelativeLayout and a LinearLayout for these ids;
        // any other type throws ClassCastException.
        mTitleContentRoot = (RelativeLayout) findViewById(R.id.layout_activity_base_title_content);
        mMenuLayoutRoot = (LinearLayout) findViewById(R.id.layout_activity_base_menu_root);
        // 设置属性
        if (titleBackground != null) {
            setTitleBackground(titleBackground);
        }
        if (homeIcon != null) {
            mIvLeftBar.setImageDrawable(homeIcon);
        }
        // 设置标题
        if (!TextUtils.isEmpty(titleText)) {
            mTvTitle.setText(titleText);
        }
        if (titleColor != Color.WHITE) {
            mTvTitle.setTextColor(titleColor);
        }
        // 0 means the attribute was absent. The value is already in pixels, so COMPLEX_UNIT_PX
        // keeps it from being scaled a second time.
        if (titleSize != 0) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
    }

    /**
     * Needs MarginLayoutParams from the parent, or the cast throws. The height spec from the
     * parent is ignored, and the bar is measured at exactly mHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 左右两边的负边距
        final int sideMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);

        // If the resource gives 10 px, both margins become -10, so the bar is 20 px wider than the
        // space between the parent's edges.
        final MarginLayoutParams param = (MarginLayoutParams) getLayoutParams();

        // The bar reaches sideMargin past both edges of the parent. The margins change while
        // measuring, so a parent that already read them sees the new values only on a later pass.
        param.leftMargin = param.rightMargin = -sideMargin;

        // 复写View的高度，定义成activity定义的标题高度
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    /**
     * 设置是否显示图标
     *
     * @param showHomeEnabled 是否显示
     */
    public void setDisplayShowHomeEnabled(boolean showHomeEnabled) {
        // GONE also frees the icon's space in the layout, unlike INVISIBLE.
        mIvLeftBar.setVisibility(showHomeEnabled ? VISIBLE : GONE);
    }

    /**
     * 添加一个文字菜单
     *
     * @param text Text
     * @param what 用户自定义监听ID
     * @return 添加的View
     */
    public View addTextMenu(CharSequence text, int what) {
        // Returns the inflated wrapper; the click id and listener are on the TextView inside it.
        final View viewMenu = createTextMenu(what, text);
        mMenuLayoutRoot.addView(viewMenu);
        return viewMenu;
    }

    /**
     * 添加一个文字菜单
     *
     * @param text      Text
     * @param what      用户自定义监听ID
     * @param textColor 颜色
     * @return 添加的View
     */
    public View addTextMenu(CharSequence text, @ColorInt int textColor, int what) {
        final View viewMenu = createTextMenu(what, text, textColor);
        mMenuLayoutRoot.addView(viewMenu);
        return viewMenu;
    }

    /**
     * 添加一个文字菜单
     *
     * @param textId Text
     * @param what   用户自定义监听ID
     * @return 添加的View
     */
    public View addTextMenu(@StringRes int textId, int what) {
        // getText keeps any styling spans in the string resource.
        final View viewMenu = createTextMenu(what, getContext().getText(textId));
        mMenuLayoutRoot.addView(viewMenu);
        return viewMenu;
    }

    /**
     * 添加一个文字菜单
     *
     * @param textId    Text
     * @param what      用户自定义监听ID
     * @param textColor 颜色
     * @return 添加的View
     */
    public View addTextMenu(@StringRes int textId, @ColorInt int textColor, int what) {
        // Same as the string-resource version, with the colour applied to the inner TextView.
        final View viewMenu = createTextMenu(what, getContext().getText(textId), textColor);
        mMenuLayoutRoot.addView(viewMenu);
        return viewMenu;
    }

    /**
     * 添加菜单图片
     *
     * @param imageId 图片Id
     * @param what    用户自定义监听ID
     * @return 添加的View
     */
    public View addImageMenu(@DrawableRes int imageId, int what) {
        // The image item is a square whose side is the bar height.
        final View viewMenu = createImageMenu(what, imageId);
        mMenuLayoutRoot.addView(viewMenu);
        return viewMenu;
    }

    /**
     * 添加菜单View
     *
     * @param menuView 菜单View
     * @param what     用户自定义监听ID
     */
    public View addViewMenu(View menuView, int what) {
        final View viewMenu = menuView;
        // Overwrites any id the view already had. A view that already has a parent makes addView
        // throw IllegalStateException.
        viewMenu.setId(what);
        viewMenu.setOnClickListener(mRightMenuClickListener);
        mMenuLayoutRoot.addView(viewMenu);
        return viewMenu;
    }

    /**
     * 添加菜单View
     *
     * @param menuView 菜单View
     * @param params   参数
     * @param what     用户自定义监听ID
     */
    public View addViewMenu(View menuView, ViewGroup.LayoutParams params, int what) {
        final View viewMenu = menuView;
        viewMenu.setId(what);
        viewMenu.setOnClickListener(mRightMenuClickListener);
        // The given params replace the ones the menu container would otherwise assign.
        mMenuLayoutRoot.addView(viewMenu, params);
        return viewMenu;
    }

    /**
     * 创建一个文字菜单
     *
     * @param what    用户自定义监听ID
     * @param titleId 文字
     * @return 创建的View
     */
    @SuppressLint("InflateParams")
    public View createTextMenu(int what, CharSequence titleId) {
        // Inflated without a parent, so the layout root's XML layout params are dropped. The
        // container's defaults then apply when the item is added. The returned view is not
        // attached until the caller adds it.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_button_text, null, false);
        final TextView textView = view.findViewById(R.id.tv_activity_base_menu_text);
        // Wrap-content width, with the full bar height as the touch target.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeight));
        // Duplicate "what" values are allowed; both items then report the same id, and
        // findViewById returns only the first.
        textView.setId(what);
        textView.setText(titleId);
        textView.setOnClickListener(mRightMenuClickListener);
        return view;
    }

    /**
     * 创建一个文字菜单
     *
     * @param what      用户自定义监听ID
     * @param titleId   文字
     * @param textColor 颜色
     * @return 创建的View
     */
    @SuppressLint("InflateParams")
    public View createTextMenu(int what, CharSequence titleId, @ColorInt int textColor) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_button_text, null, false);
        final TextView textView = view.findViewById(R.id.tv_activity_base_menu_text);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeight));
        textView.setId(what);
        textView.setText(titleId);
        textView.setTextColor(textColor);
        textView.setOnClickListener(mRightMenuClickListener);
        return view;
    }

    /**
     * 创建一个图片菜单
     *
     * @param what    用户自定义监听ID
     * @param imageId 图片Id
     * @return 创建的View
     */
    @SuppressLint("InflateParams")
    public View createImageMenu(int what, @DrawableRes int imageId) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_button_image, null, false);
        ImageView imageView = view.findViewById(R.id.iv_activity_base_menu_image);
        // Width and height are both mHeight, so with a 0 height the image is not visible.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(mHeight, mHeight));
        imageView.setId(what);
        imageView.setImageResource(imageId);
        imageView.setOnClickListener(mRightMenuClickListener);
        return view;
    }

    /**
     * 更换图标
     *
     * @param icon 图标
     */
    public void setHomeIcon(@DrawableRes int icon) {
        mIvLeftBar.setImageResource(icon);
    }

    /**
     * 更换图标
     *
     * @param drawable 图标
     */
    public void setHomeIcon(Drawable drawable) {
        mIvLeftBar.setImageDrawable(drawable);
    }

    /**
     * 设置标题颜色
     *
     * @param color 颜色
     */
    public void setTitleTextColor(@ColorInt int color) {
        mTvTitle.setTextColor(color);
    }

    /**
     * 设置标题大小
     *
     * @param size 大小
     */
    public void setTitleTextSize(float size) {
        // Takes pixels, unlike TextView.setTextSize(float), which uses sp.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 设置标题背景
     *
     * @param drawable 背景
     */
    public void setTitleBackground(Drawable drawable) {
        // Styles only the title content area; the bar itself stays transparent.
        mTitleContentRoot.setBackgroundDrawable(drawable);
    }

    /**
     * 设置标题背景
     *
     * @param color 颜色
     */
    public void setTitleBackground(@ColorInt int color) {
        mTitleContentRoot.setBackgroundColor(color);
    }

    /**
     * 设置标题文字
     *
     * @param text 文字
     */
    public void setTitle(CharSequence text) {
        mTvTitle.setText(text);
    }

    /**
     * 设置标题文字
     *
     * @param resid 文字
     */
    public void setTitle(@StringRes int resid) {
        mTvTitle.setText(resid);
    }

    /**
     * 设置一个标题
     *
     * @param layoutResID View资源ID
     */
    public void setTitleView(@LayoutRes int layoutResID) {
        // 移除其他所有视图
        removeAllViews();
        // Inflating with this as the root attaches the new layout's views directly as children of
        // the bar.
        inflate(getContext(), layoutResID, this);
    }

    /**
     * 设置一个标题
     *
     * @param view 标题View
     */
    public void setTitleView(View view) {
        // 移除其他所有视图
        removeAllViews();
        // After this call, setTitle, setHomeIcon and the menu methods act on the detached default
        // views.
        addView(view);
    }

    /**
     * 设置一个标题
     *
     * @param view   标题View
     * @param params 参数
     */
    public void setTitleView(View view, ViewGroup.LayoutParams params) {
        // 移除其他所有视图
        removeAllViews();
        addView(view, params);
    }

    /**
     * 定义首页事件监听器
     */
    public interface OnHomeClickListener {

        /**
         * TitleBar左边图片监听
         *
         * @param v View
         */
        void onHomeClick(View v);
    }

    /**
     * 定义右边菜单点击监听器
     */
    public interface OnMenuClickListener {

        /**
         * 右边ItemMenu点击监听器
         *
         * @param what ID
         */
        void onMenuClick(int what);
    }
}
