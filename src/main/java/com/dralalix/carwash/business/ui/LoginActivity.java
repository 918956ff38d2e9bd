/*
 * Login screen. onBind hides the home icon so there is no back arrow, then makes the password
 * label as wide as the mobile label once layout has run. login checks that both fields are filled
 * in and posts the phone and password to the server. If the server reports success, the user data
 * is passed to UserHelper.login. The screen closes only if that call also succeeds; otherwise a
 * message is shown and the user stays here. While nobody is logged in, pressing back finishes
 * every activity instead of returning to the previous screen.
 */
package com.dralalix.carwash.business.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.base.BaseActivity;
import com.android.assist.Toastor;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.bean.UserBean;
import com.dralalix.carwash.business.nohttp.CallServer;
import com.dralalix.carwash.business.nohttp.GenericsRequest;
import com.dralalix.carwash.business.nohttp.HttpListener;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.tools.Utils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private final static String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onBind(ViewGroup root, Bundle savedInstanceState) {
        setTitle("登录");
        setTitleTextColor(Color.BLACK);
        setTitleBackground(getResources().getColor(R.color.colorPrimary));

        setDisplayShowHomeEnabled(false);

        setContentView(R.layout.activity_login);

        initLayoutParams();
    }

    private void initLayoutParams() {
        final TextView tv_mobile = findView(R.id.tv_login_mobile);
        final TextView tv_password = findView(R.id.tv_login_password);

        //使用这种方法，宽度拿到最新值
        ViewTreeObserver observer = tv_mobile.getViewTreeObserver();
        // The width is only known after measuring, so it is read in a global layout callback
        // rather than right away.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, so the requestLayout below does
                // not trigger it again.
                tv_mobile.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = tv_mobile.getWidth();
                tv_password.getLayoutParams().width = width;
                tv_password.requestLayout();
            }
        });
    }

    public void login(View view){
        EditText edit_mobile = findView(R.id.edit_login_mobile);
        EditText edit_password = findView(R.id.edit_login_password);

        // Each check returns early, and no request is sent while either field is empty.
        if (Utils.isMobileEmpty(edit_mobile)) {
            return;
        }

        if (Utils.isPasswordEmpty(edit_password)) {
            return;
        }

        //发起网络请求
        GenericsRequest<UserBean> request = new GenericsRequest<>(Constants.LOGIN_URL, UserBean.class);
        //参数
        request.add("phone", edit_mobile.getText().toString());
        request.add("password", edit_password.getText().toString());

        request.setTag(TAG);
        // Passing true together with the dialogMessage override supplies the loading text used
        // while the request runs.
        CallServer.getRequestInstance().add(0, request, new HttpListener<UserBean>(this, true) {

            @Override
            public String dialogMessage(int what) {
                return getResources().getString(R.string.text_login_loading);
            }

            @Override
            public void onSuccessful(int what, Response<UserBean> response) {
                UserBean bean = response.get();
                Logger.e(bean.toString());

                if (bean.isSuccess()) {
                    // A success from the server can still end in the failure toast if
                    // UserHelper.login returns false; in that case the screen stays open.
                    if (UserHelper.login(bean.getData())) {//登录成功
                        Toastor.show(getContext(), R.string.text_login_succeed);
                        finish();
                    } else {
                        Toastor.show(getContext(), R.string.text_login_failed);
                    }
                } else {
                    Toastor.show(getContext(), bean.getMsg());
                }
            }

            // A network failure is ignored here, and the user stays on the form to try again.
            @Override
            public void onFailure(int what, Response<UserBean> response) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without a login, back ends the whole app instead of revealing the screen that opened
        // this one.
        boolean login = UserHelper.isLogin();
        if (!login) {
            CWBApp.finishAllActivities();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        //取消请求
        CallServer.getRequestInstance().cancelBySign(TAG);
        super.onDestroy();
    }
}
