/*
 * A WebView that passes the three standard View constructors straight through, so it can be
 * inflated from XML or created in code. It adds no behaviour.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以直接写在布局里的WebView，放在{@link FinalRefreshLayout}里可以下拉刷新
 */
public class FinalWebView extends WebView {

    public FinalWebView(Context context) {
        super(context);
    }

    public FinalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
