/*
 * Shows the owner evaluations as a paged list inside a pull-to-refresh recycler view backed by
 * EvaluateAdapter. onBind wires the list each time the layout is bound. onResume and a pull
 * gesture reload page 1 through setDatas, which replaces the adapter's items. Reaching the end of
 * the list calls addDatas, which requests the next page and appends it. mPage is the cursor both
 * share: setDatas resets it to 1, and addDatas raises it before sending and lowers it again when
 * that page is not loaded, so a retry asks for the same page.
 */
package com.dralalix.carwash.business.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.base.BaseFragment;
import com.android.assist.Toastor;
import com.android.view.FinalRefreshRecyclerView;
import com.android.view.recyclerview.LoadMoreRecyclerView;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.bean.EvaluateBean;
import com.dralalix.carwash.business.nohttp.CallServer;
import com.dralalix.carwash.business.nohttp.GenericsRequest;
import com.dralalix.carwash.business.nohttp.HttpListener;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.ui.adapter.EvaluateAdapter;

/**
 * 评价（车主评价）
 *
 */
public class EvaluateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {


    /**
     * Null until the first onBind; onResume tests it so no request is sent before the list exists.
     */
    private EvaluateAdapter mAdapter;
    private FinalRefreshRecyclerView mRecyclerView;
    /**
     * Number of the last page requested; it is back to 1 after every reload.
     */
    private int mPage = 1;
    /**
     * True only until the first onBind of this instance, so the spacer header is added once rather
     * than on every bind.
     */
    private boolean isFirst = true;

    @Override
    protected int layoutResID() {
        return R.layout.fragment_content;
    }

    @Override
    protected void onBind(View view, Bundle savedInstanceState) {
        mRecyclerView = findView(R.id.view_home_list);
        if(isFirst) {
            // A blank strip dp_10 high in the page background colour, giving a gap above the first
            // item.
            View headerView = new View(getContext());
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_10)));
            headerView.setBackgroundColor(getResources().getColor(R.color.colorPageGround));
            mRecyclerView.addHeaderView(headerView);
            isFirst = false;
        }
        mRecyclerView.setLinearManager();
        mRecyclerView.getTargetView().setHasFixedSize(true);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        // A fresh adapter is made on every bind and stored in mAdapter in the same expression, so
        // the request callbacks fill the adapter that is on screen.
        mRecyclerView.setAdapter(mAdapter = new EvaluateAdapter(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdapter != null){
            // Clears any end-of-list or failed state left by paging, so load-more can fire again
            // after the reload.
            mRecyclerView.resetLoadMoreState();
            // Passes true here while onRefresh passes false; the flag is handed on to
            // HttpListener.
            setDatas(true);
        }
    }

    /**
     * 加载数据
     */
    public void setDatas(boolean isLoading) {
        GenericsRequest<EvaluateBean> request = new GenericsRequest<>(Constants.EVALUATE_URL, EvaluateBean.class);
        request.add("token", UserHelper.user.getToken());
        // Reset before "p" is added, so a reload always asks for page 1 and the next addDatas asks
        // for page 2.
        mPage = 1;
        request.add("p", mPage);
        CallServer.getRequestInstance().add(0, request, new HttpListener<EvaluateBean>(getActivity(), isLoading) {

            @Override
            public void onSuccessful(int what, Response<EvaluateBean> response) {
                EvaluateBean bean = response.get();
                Logger.e(bean.toString());
                // Runs on every parsed response, before the success test.
                bean.checkAbnormalLogin(getContext());
                if (bean.isSuccess()) {
                    // setItems replaces the list rather than appending, so earlier pages are
                    // dropped on reload.
                    mAdapter.setItems(bean.getData());
                } else {
                    Toastor.show(getContext(), bean.getMsg());
                }
                // The refresh spinner is stopped on both the success and the error branch;
                // onFailure stops it too.
                mRecyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(int what, Response<EvaluateBean> response) {
                mRecyclerView.setRefreshing(false);
            }
        });
    }

    /**
     * 加载更多
     */
    public void addDatas() {
        GenericsRequest<EvaluateBean> request = new GenericsRequest<>(Constants.EVALUATE_URL, EvaluateBean.class);
        request.add("token", UserHelper.user.getToken());
        // Pre-increment: with mPage at 1 this sends p=2 and leaves mPage at 2.
        request.add("p", ++mPage);
        CallServer.getRequestInstance().add(0, request, new HttpListener<EvaluateBean>(getActivity()) {

            @Override
            public void onSuccessful(int what, Response<EvaluateBean> response) {
                EvaluateBean bean = response.get();
                bean.checkAbnormalLogin(getContext());
                if (bean.isSuccess()) {
                    // The result of addItems goes to loadMoreFinish, which decides whether further
                    // pages may be requested.
                    mRecyclerView.loadMoreFinish(mAdapter.addItems(bean.getData()));
                }else{
                    Toastor.show(getContext(), bean.getMsg());
                    mPage--;//这一页没有加载到，重试时还加载这一页
                    // Passes true only when the unsuccessful response still carried a data list.
                    mRecyclerView.loadMoreFinish(bean.getData() != null);
                }
            }

            @Override
            public void onFailure(int what, Response<EvaluateBean> response) {
                // Example: a request for p=3 that fails sets mPage back to 2, so the next
                // load-more sends p=3 again.
                mPage--;//这一页没有加载到，重试时还加载这一页
                mRecyclerView.loadMoreFailure();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging before the reload, as onResume does.
        mRecyclerView.resetLoadMoreState();
        setDatas(false);
    }

    @Override
    public void onLoadMore() {
        addDatas();
    }

}
