/*
 * Lets the logged-in merchant reset the password. The masked phone from UserHelper.user is shown,
 * and getVerifyCode asks the server to send a code to that phone, starting the TimeButton
 * countdown on success. complete validates the three fields before posting them with the token.
 * After the first layout, the new-password label is resized to match the confirm label. Requests
 * are tagged with TAG so that onDestroy can cancel them.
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
import com.yolanda.nohttp.rest.Response;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.base.JsonObject;
import com.dralalix.carwash.business.nohttp.CallServer;
import com.dralalix.carwash.business.nohttp.FastJsonRequest;
import com.dralalix.carwash.business.nohttp.HttpListener;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.tools.Utils;
import com.dralalix.carwash.business.view.TimeButton;

/**
 * 重设密码
 */

public class ReversePasswordActivity extends BaseActivity {
    /**
     * Countdown button on the verify-code row; it is started only after the server accepts a code
     * request.
     */
    private TimeButton mTimeButton;

    private static final String TAG = ReversePasswordActivity.class.getSimpleName();

    @Override
    protected void onBind(ViewGroup group, Bundle savedInstanceState) {
        setTitle(R.string.title_reverse_password);
        setTitleTextColor(Color.BLACK);
        setTitleBackground(getResources().getColor(R.color.colorPrimary));
        setHomeIcon(R.drawable.back_arrow);
        setContentView(R.layout.activity_reverse_password);
        mTimeButton = findView(R.id.btn_reverse_mobile_time);
        initLayoutParams();
        // The phone number is passed through Utils.phoneProcess before it is put into the
        // raw_text_phone template.
        setText(R.id.tv_reverse_mobile_mob, getResources()
                .getString(R.string.raw_text_phone,
                           Utils.phoneProcess(UserHelper.user.getTel())));
    }

    /**
     * 保证新密码与确认密码标签宽度一致
     */
    private void initLayoutParams() {
        final TextView tv_password = findView(R.id.tv_new_password);
        final TextView tv_password_confirm = findView(R.id.tv_password_confirm);
        // Widths are 0 until the views are measured, so the copy waits for the global layout pass.
        ViewTreeObserver observer = tv_password_confirm.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the width is copied once, not again on every
                // later layout.
                tv_password_confirm.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = tv_password_confirm.getWidth();
                ViewGroup.LayoutParams layoutParams = tv_password.getLayoutParams();
                // The label takes the confirm label's measured pixel width, for example 240 px, so
                // the two labels line up.
                layoutParams.width = width;
                tv_password.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(final View view) {
        FastJsonRequest request = new FastJsonRequest(
                                                             Constants.VERIFY_URL);
        request.setTag(TAG);
        // The code goes to the phone number cached on the user, not to a number typed on this
        // screen.
        request.add("phone", UserHelper.user.getTel());
        CallServer.getRequestInstance().add(0, request, new HttpListener<JsonObject>(this, true) {
            @Override
            public String dialogMessage(int what) {
                // The text this HttpListener reports for the request while the code is being
                // requested.
                return getString(R.string.text_verify_loading);
            }

            @Override
            public void onSuccessful(int what, Response<JsonObject> response) {
                JsonObject jsonObject = response.get();
                Toastor.show(getContext(), jsonObject.getMsg());
                if (jsonObject.isSuccess()) {
                    // The countdown starts only when the server reports success; an unsuccessful
                    // response just shows its message, and onFailure does nothing.
                    mTimeButton.start();
                }
            }

            @Override
            public void onFailure(int what, Response<JsonObject> response) {

            }
        });
    }

    /**
     * 完成重设密码
     */
    public void complete(View view) {
        EditText edit_verify = findView(R.id.edit_reverse_password_verify);
        EditText edit_password = findView(R.id.edit_reverse_password_pwd);
        EditText edit_password_confirm = findView(R.id.edit_reverse_password_pwd_confirm);
        // Both checks must pass, and && stops at the code check, so the password fields are not
        // validated while the code is invalid.
        if (Utils.isVerifyCodeValid(edit_verify) &&
            Utils.isPasswordValid(edit_password, edit_password_confirm)) {
            FastJsonRequest request = new FastJsonRequest(
                                                                 Constants.REVERSE_PASSWORD_URL);
            // Sends the token, the code and both password fields, so the server receives the
            // confirm value as well.
            request.add("token", UserHelper.user.getToken());
            request.add("code", edit_verify.getText().toString());
            request.add("newPassword", edit_password.getText().toString());
            request.add("confirmPassword", edit_password_confirm.getText().toString());
            request.setTag(TAG);
            CallServer.getRequestInstance()
                      .add(0, request, new HttpListener<JsonObject>(this, true) {
                          @Override
                          public void onSuccessful(int what, Response<JsonObject> response) {
                              JsonObject jsonObject = response.get();
                              // When checkAbnormalLogin returns true, it handles the response
                              // itself and the server message is not toasted.
                              if (!jsonObject.checkAbnormalLogin(getContext())) {
                                  Toastor.show(getContext(), jsonObject.getMsg());
                              }
                              // Only a successful reset closes the screen; otherwise the user
                              // stays on it with their input intact to try again.
                              if (jsonObject.isSuccess()) {
                                  finish();
                              }
                          }

                          @Override
                          public void onFailure(int what, Response<JsonObject> response) {

                          }
                      });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any code or reset request still pending under TAG before the activity is
        // destroyed.
        CallServer.getRequestInstance().cancelBySign(TAG);
        super.onDestroy();
    }
}
