/*
 * Shows a message in a WebView, loading MESSAGE_DETAIL_URL followed by the id from the intent. The
 * progress bar follows the first load and is hidden once progress reaches 100. Pull-to-refresh
 * reloads the same URL, and the refresh spinner also stops at 100. Links open inside the same
 * WebView.
 */
package com.dralalix.carwash.business.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.app.base.BaseActivity;
import com.android.view.FinalRefreshLayout;
import com.android.view.FinalWebView;
import com.yolanda.nohttp.Logger;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;

public class MessageDetailActivity extends BaseActivity {
    /**
     * Set by the first pull-to-refresh and never cleared, so later loads no longer update the
     * progress bar.
     */
    private boolean mFromPullRefresh;

    @Override
    protected void onBind(ViewGroup root, Bundle savedInstanceState) {
        setTitle(R.string.title_message);
        setTitleTextColor(Color.BLACK);
        setTitleBackground(getResources().getColor(R.color.colorPrimary));
        setHomeIcon(R.drawable.back_arrow);
        setContentView(R.layout.activity_message_detail);

        final FinalRefreshLayout refreshLayout = findView(R.id.view_message_detail_refresh);
        final FinalWebView webView = findView(R.id.webview_message_detail);
        final ProgressBar progressBar = findView(R.id.webview_message_detail_load_progress);
        progressBar.setMax(100);//设置进度条的最大进度

        String id = getIntent().getStringExtra("id");
        // The id is appended as-is; string concatenation turns a missing extra into the text
        // "null".
        final String url = Constants.MESSAGE_DETAIL_URL + id;
        Logger.i("webView load :" + url);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mFromPullRefresh = true;
                webView.loadUrl(url);//加载页面
            }
        });

        webView.loadUrl(url);//加载页面

        /*设置WebChromeClient对象,该类主要用来处理与页面辅助的一些提示*/
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (!mFromPullRefresh) {
                    //设置progressbar的进度
                    progressBar.setProgress(newProgress);
                }

                // Reaching 100 ends both the pull spinner and the first-load bar; once hidden, the
                // bar is never shown again.
                if (newProgress >= 100) {
                    refreshLayout.setRefreshing(false);
                    //加载进度完成就将进度条隐藏掉
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        /*设置WebViewClient对象，该对象会帮助WebView去处理一些页面控制和请求通知的事件*/
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView.
                view.loadUrl(url); //在当前WebView中加载跳转的网页
                return true;
            }
        });
    }
}
