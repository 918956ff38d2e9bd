/*
 * Paged list of the user's messages, with pull-to-refresh and load-more. Opening the screen clears
 * the stored unread flag. getDatas posts the user's token and the current page number p. A refresh
 * replaces the list items, while load-more appends to them. mPage is raised before each load-more
 * and lowered again when that page fails, so the next attempt asks for the same page.
 */
package com.dralalix.carwash.business.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

import com.android.app.base.BaseActivity;
import com.android.assist.Toastor;
import com.android.view.FinalRefreshRecyclerView;
import com.android.view.recyclerview.LoadMoreRecyclerView;
import com.yolanda.nohttp.rest.Response;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.bean.MessageBean;
import com.dralalix.carwash.business.nohttp.CallServer;
import com.dralalix.carwash.business.nohttp.GenericsRequest;
import com.dralalix.carwash.business.nohttp.HttpListener;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.ui.adapter.MessageAdapter;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    private final static String TAG = MessageActivity.class.getSimpleName();
    private final static int REFRESH = 1;
    private final static int LOADMORE = 2;

    private FinalRefreshRecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    private int mPage = 1;

    @Override
    protected void onBind(ViewGroup root, Bundle savedInstanceState) {
        //自动登录
        UserHelper.autoLogin();

        setTitle(R.string.title_message);
        setTitleTextColor(Color.BLACK);
        setHomeIcon(R.drawable.back_arrow);

        setContentView(mRecyclerView = new FinalRefreshRecyclerView(this));

        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorPageGround));

        //如果用户进入了我的消息界面就将未读消息置为false
        CWBApp.getKeeper().put(Constants.IS_MESSAGE_UPDATE, false);

        mRecyclerView.setLinearManager();
        mRecyclerView.setDividerDrawable(R.drawable.common_divider_bg);
        mRecyclerView.getTargetView().setHasFixedSize(true);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter = new MessageAdapter(this));

        // Only this first load passes true for the dialog; pull-to-refresh and load-more pass
        // false.
        getDatas(REFRESH, true);
    }

    private void getDatas(final int type, boolean isShowDialog) {//type 1.下拉刷新，2.上啦加载更多
        //发起网络请求
        GenericsRequest<MessageBean> request = new GenericsRequest<>(Constants.MESSAGE_URL, MessageBean.class);
        //参数
        request.add("token", UserHelper.user.getToken());
        request.add("p", mPage);

        request.setTag(TAG);
        CallServer.getRequestInstance().add(0, request, new HttpListener<MessageBean>(this, isShowDialog) {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                if (type == REFRESH) {
                    // A refresh turns load-more back on, which an earlier loadMoreFinish may have
                    // ended.
                    mRecyclerView.setLoadMoreEnabled(true);
                }
            }

            @Override
            public void onSuccessful(int what, Response<MessageBean> response) {
                MessageBean bean = response.get();

                bean.checkAbnormalLogin(getContext());//检查是否被踢了

                if (bean.isSuccess()) {
                    if (type == REFRESH) {
                        mAdapter.setItems(bean.getData());
                    } else {
                        mAdapter.addItems(bean.getData());
                        // The argument is whether the returned data is non-null.
                        mRecyclerView.loadMoreFinish(bean.getData() != null);
                    }
                } else {
                    Toastor.show(getContext(), bean.getMsg());
                    if (type != REFRESH) {
                        // Example: loading page 3 fails, so mPage goes back to 2; the next
                        // onLoadMore raises it to 3 and retries that page.
                        mPage--;//这一页没有加载到，重试时还加载这一页
                        mRecyclerView.loadMoreFailure();
                    }
                }

                // The refresh spinner stops whether the server reported success or an error.
                if (type == REFRESH) {
                    mRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int what, Response<MessageBean> response) {
                if (type == REFRESH) {
                    mRecyclerView.setRefreshing(false);
                } else {
                    mPage--;//这一页没有加载到，重试时还加载这一页
                    mRecyclerView.loadMoreFailure();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page 1.
        mPage = 1;
        getDatas(REFRESH, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        getDatas(LOADMORE, false);
    }
}
