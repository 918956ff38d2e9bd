/*
 * Shows the merchant's profile page: the balance, name and phone from the cached UserHelper.user,
 * a switch that opens or closes the store on the server, and links to password reset, messages and
 * logout. Every onResume, and every event the registered MyEventObserver receives, refetches user
 * info, and initView then redraws the fields once that request returns. The store switch and the
 * isLoadOver flag together keep a single status request in flight. onDestroy removes the observer
 * registration and cancels requests tagged with TAG.
 */
package com.dralalix.carwash.business.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.base.BaseActivity;
import com.android.assist.Toastor;
import com.shell.utils.DialogUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.base.JsonObject;
import com.dralalix.carwash.business.bean.UserBean;
import com.dralalix.carwash.business.nohttp.CallServer;
import com.dralalix.carwash.business.nohttp.FastJsonRequest;
import com.dralalix.carwash.business.nohttp.GenericsRequest;
import com.dralalix.carwash.business.nohttp.HttpListener;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.tools.Utils;
import com.dralalix.carwash.business.tools.enent.EventManager;
import com.dralalix.carwash.business.tools.enent.EventObserver;

/**
 * 个人界面
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Used as the request tag so that onDestroy can cancel this screen's tagged requests through
     * cancelBySign.
     */
    private static final String TAG = PersonalActivity.class.getSimpleName();

    private SwitchCompat switchCompat;

    /**
     * Kept so that the same observer instance registered in onBind can be unregistered in
     * onDestroy.
     */
    private MyEventObserver mEvent;

    /**
     * True while no store status request is pending; the touch listener sends a request only while
     * it is true, and both callbacks of setStoreClosed set it back.
     */
    private boolean isLoadOver = true;

    @Override
    protected void onBind(ViewGroup group, Bundle savedInstanceState) {
        setTitle(R.string.title_personal);
        setTitleTextColor(Color.BLACK);
        setTitleBackground(getResources().getColor(R.color.colorPrimary));
        setHomeIcon(R.drawable.back_arrow);
        setContentView(R.layout.activity_personal);
        switchCompat = findView(R.id.toggle_close_store);
        // The initial state comes from the cached user status, where 1 means closed.
        switchCompat.setChecked(isStoreClosed());
        // Returning true consumes every touch, so the switch never flips itself; its checked state
        // changes only in the success callback of setStoreClosed.
        switchCompat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch fires for each motion event of a gesture (down, move, up); the flag lets
                // the first one send the request and makes the rest do nothing until a response
                // arrives.
                if (isLoadOver) {
                    // Passes the current closed state, and setStoreClosed sends the opposite
                    // status: a cached status of 1 (closed) sends status 0.
                    setStoreClosed(isStoreClosed());
                    isLoadOver = false;
                }
                return true;
            }
        });

        mEvent = new MyEventObserver();
        EventManager.getInstance().register(mEvent);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Formats the cached balance into the remaining-sum template, so UserHelper.user must
        // already be set when this runs.
        String price = String.format(getResources().getString(R.string.raw_text_remaining_sum),
                                     Utils.formatPrice(UserHelper.user.getPrice()));
        SpannableString sp = new SpannableString(price);
        // Enlarges the text from index 3 to the end by 1.2x and leaves the first three characters
        // at normal size; a formatted string shorter than three characters would make setSpan
        // throw.
        sp.setSpan(new RelativeSizeSpan(1.2f), 3, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(R.id.tv_business_price, sp);
        setText(R.id.tv_business_name, UserHelper.user.getName());
        setText(R.id.tv_business_phone, UserHelper.user.getTel());
    }

    /**
     * 重置密码
     */
    public void reversePassword(View view) {
        startActivity(ReversePasswordActivity.class);
    }

    /**
     * 转到业务消息
     */
    public void lookOverMessage(View view) {
        startActivity(MessageActivity.class);
    }

    /**
     * 退出登录
     */
    public void logout(View view) {
        DialogUtils.dialogBuilder(getContext(), R.string.dialog_title_tip,
                                  R.string.dialog_message_logout)
                   .setNegativeButton(R.string.dialog_btn_cancel, null)
                   .setPositiveButton(R.string.dialog_btn_confirm,
                                      new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              // Only a successful logout shows the toast and opens
                                              // the login screen; when it returns false, nothing
                                              // further happens.
                                              if (UserHelper.logout()) {
                                                  Toastor.show(getContext(),
                                                               R.string.text_logout_succeed);
                                                  startActivity(LoginActivity.class);
                                              }
                                          }
                                      })
                   .show();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        GenericsRequest<UserBean> request = new GenericsRequest<UserBean>(
                                                                                 Constants.USER_INFO_UPDATE_URL,
                                                                                 UserBean.class);
        // Fetches fresh user info for the current token, and the tag lets onDestroy cancel the
        // request.
        request.add("token", UserHelper.user.getToken());
        request.setTag(TAG);
        CallServer.getRequestInstance().add(0, request, new HttpListener<UserBean>(this, false) {
            @Override
            public void onSuccessful(int what, Response<UserBean> response) {
                UserBean userBean = response.get();
                Logger.e(userBean.toString());
                // On success the cache is replaced, the IS_USER_INFO_UPDATE flag is cleared and
                // the view is redrawn; otherwise only the server message is shown and the fields
                // keep their last drawn values.
                if (userBean.isSuccess()) {
                    UserHelper.update(userBean.getData());
                    CWBApp.getKeeper().put(Constants.IS_USER_INFO_UPDATE, false);
                    initView();
                } else {
                    Toastor.show(getContext(), userBean.getMsg());
                }
            }

            @Override
            public void onFailure(int what, Response<UserBean> response) {
                // On a network failure the view is still drawn, from the cached user.
                initView();
            }
        });
    }

    /**
     * 更新服务状态
     */
    private void setStoreClosed(final boolean closed) {
        FastJsonRequest request = new FastJsonRequest(
                                                             Constants.STORE_CLOSE_URL);
        request.add("token", UserHelper.user.getToken());
        // The server status is the inverse of closed: closed true sends 0, and closed false sends
        // 1.
        request.add("status", closed ? 0 : 1);
        CallServer.getRequestInstance().add(0, request, new HttpListener<JsonObject>(this, true) {
            @Override
            public void onSuccessful(int what, Response<JsonObject> response) {
                JsonObject jsonObject = response.get();
                Toastor.show(getContext(), jsonObject.getMsg());
                UserBean.User user = UserHelper.user;
                if (jsonObject.isSuccess()) {
                    // isStoreClosed still reads the old cached status here, so both lines flip it:
                    // an old status of 1 unchecks the switch and stores 0, and an old status of 0
                    // checks it and stores 1.
                    switchCompat.setChecked(!isStoreClosed());
                    user.setStatus(isStoreClosed() ? 0 : 1);
                    UserHelper.update(user);
                }
                // Reset in both callbacks whatever the result, so that the switch accepts the next
                // touch.
                isLoadOver = true;
            }

            @Override
            public void onFailure(int what, Response<JsonObject> response) {
                isLoadOver = true;
            }
        });
    }

    /**
     * 判断门店是否关闭
     */
    private boolean isStoreClosed() {
        // Status 1 counts as closed, and any other value counts as open.
        return UserHelper.user.getStatus() == 1;
    }

    /**
     * 事件回调：显示消息角标并刷新用户信息
     */
    private final class MyEventObserver extends EventObserver {
        @Override
        public void onSimpleChange() {
            // An event marks a new message and may change user data, so the badge is shown and the
            // info is refetched.
            setVisibility(R.id.view_message_badge, View.VISIBLE);
            updateUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserInfo();
        // The keeper flag, defaulting to false, decides whether the badge shows; INVISIBLE keeps
        // the badge's layout space instead of removing it.
        boolean isNewMessage = CWBApp.getKeeper().get(Constants.IS_MESSAGE_UPDATE, false);
        if (isNewMessage) {
            setVisibility(R.id.view_message_badge, View.VISIBLE);
        } else {
            setVisibility(R.id.view_message_badge, View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and cancelling come before super, so the observer and tagged requests stop
        // reaching this screen as it is destroyed.
        EventManager.getInstance().unregister(mEvent);
        CallServer.getRequestInstance().cancelBySign(TAG);
        super.onDestroy();
    }
}
