/*
 * Keeps the signed-in user as static state backed by a keeper file. login persists the user and
 * then marks the session, autoLogin restores it from disk, and logout clears both. Each successful
 * sign-in also registers the phone number as the push alias.
 */
package com.dralalix.carwash.business.tools;

import com.shell.data.DataKeeper;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.Constants;
import com.dralalix.carwash.business.bean.UserBean;
import com.dralalix.carwash.business.jpush.JPushUtils;

public class UserHelper {
    private final static String USER_KEY = "user_key";
    private static final String FILE_NAME = "User";

    /**
     * 登陆状态保存，下次自动登录| 防止意外修改
     */
    private static boolean isLogin;

    /**
     * 用户的静态单例
     */
    public static UserBean.User user = new UserBean.User();

    public static boolean isLogin() {
        return isLogin;
    }

    public static boolean autoLogin() {
        // Already logged in: skip the disk read and the alias call.
        if (isLogin) {
            return true;
        }
        DataKeeper keeper = new DataKeeper(CWBApp.getAppContext(), FILE_NAME);
        // A null result means nothing is stored, or logout wrote null, so the user stays logged
        // out.
        UserBean.User localUser = (UserBean.User) keeper.get(USER_KEY);
        if (localUser != null) {
            user = localUser;
            isLogin = true;
            //推送
            JPushUtils.setAlias(CWBApp.getAppContext(),user.getPhone());
            return true;
        }
        return false;
    }

    /**
     * 更新存储的用户信息
     *
     * @param user
     * @return
     */
    public static boolean update(UserBean.User user) {
        return login(user);
    }

    /**
     * 登录状态更新或保存用户信息
     *
     * @param user 用户信息
     * @return
     */
    public static boolean login(UserBean.User user) {
        if (user == null) {
            return false;
        }
        DataKeeper keeper = new DataKeeper(CWBApp.getAppContext(), FILE_NAME);
        // Memory is updated only when the write succeeds, so a failed save leaves the previous
        // user and login flag unchanged.
        boolean result = keeper.put(USER_KEY, user);
        if (result) {
            UserHelper.user = user;
            isLogin = true;
            //推送
            JPushUtils.setAlias(CWBApp.getAppContext(),user.getPhone());
            return true;
        }
        return false;
    }

    /**
     * 退出登录，清除存储的用户信息
     *
     * @return
     */
    public static boolean logout() {
        if (user != null) {
            DataKeeper keeper = new DataKeeper(CWBApp.getAppContext(), FILE_NAME);
            // Storing null marks the slot empty for autoLogin. If the write fails, nothing in
            // memory changes and false is returned.
            boolean result = keeper.put(USER_KEY, null);
            if (result) {
                // Replaced by an empty user instead of null, so the static field stays non-null
                // after logout.
                user = new UserBean.User();
                isLogin = false;
                //更新消息标记为无消息
                CWBApp.getKeeper().put(Constants.IS_MESSAGE_UPDATE,false);
            } else {
                return false;
            }
        }
        return true;
    }

}
