/*
 * Shows the details of one evaluation record. onBind sets up the title bar and layout, reads the
 * record id from the intent, hides the rating bar and then requests the detail from the server.
 * When the server reports success, the text fields are filled and the rating bar is shown with the
 * star value. When the server reports an error, or the request fails, the screen closes. The
 * request is tagged with TAG so that onDestroy can cancel it if it is still pending.
 */
package com.dralalix.carwash.business.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.android.app.base.BaseActivity;
import com.android.assist.Toastor;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.base.JsonObject;
import com.dralalix.carwash.business.nohttp.CallServer;
import com.dralalix.carwash.business.nohttp.FastJsonRequest;
import com.dralalix.carwash.business.nohttp.HttpListener;
import com.dralalix.carwash.business.tools.Utils;

/**
 * 评价详情
 */
public class EvaluateDetailActivity extends BaseActivity {
    private final static String TAG = EvaluateDetailActivity.class.getSimpleName();
    private String mId;

    @Override
    protected void onBind(ViewGroup root, Bundle savedInstanceState) {
        setTitle(R.string.title_evaluate_detail);
        setTitleTextColor(Color.BLACK);
        setTitleBackground(getResources().getColor(R.color.colorPrimary));
        setHomeIcon(R.drawable.back_arrow);

        setContentView(R.layout.activity_evaluate_detail);

        // The extra key is TAG, so callers must put the id under this class's simple name.
        mId = getIntent().getStringExtra(TAG);
        // The rating bar stays hidden until a successful response sets its rating and makes it
        // visible again.
        setVisibility(R.id.ratingbar_evaluate, View.INVISIBLE);
        initView();
    }

    private void initView() {
        //发起网络请求
        FastJsonRequest request = new FastJsonRequest(Constants.EVALUATE_DETAIL_URL);
        //参数
        request.add("id", mId);

        request.setTag(TAG);
        CallServer.getRequestInstance().add(0, request, new HttpListener<JsonObject>(this) {
            @Override
            public void onSuccessful(int what, Response<JsonObject> response) {
                JsonObject bean = response.get();
                Logger.e(bean.toString());

                // Runs on every response, before the success flag is checked.
                bean.checkAbnormalLogin(getContext());//检查是否被踢了

                if (bean.isSuccess()) {
                    JSONObject object = bean.getJsonResult();

                    // The view with the plate-number id is filled from the "grade" field of the
                    // result.
                    setText(R.id.tv_evaluate_plate_number,object.getString("grade"));
                    // add_time is read as a long and handed to Utils.formatSimpleDate for display.
                    setText(R.id.tv_evaluate_time, Utils.formatSimpleDate(object.getLong("add_time")));

                    setText(R.id.tv_evaluate_content,object.getString("content"));
                    RatingBar ratingBar = findView(R.id.ratingbar_evaluate);
                    ratingBar.setVisibility(View.VISIBLE);
                    // fastjson's getFloatValue returns 0 when "star" is absent, so the bar then
                    // shows no stars.
                    ratingBar.setRating(object.getFloatValue("star"));
                } else {
                    Toastor.show(getContext(), bean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(int what, Response<JsonObject> response) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending under the same TAG that was set on the request above.
        CallServer.getRequestInstance().cancelBySign(TAG);
        super.onDestroy();
    }
}
