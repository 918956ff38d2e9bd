/*
 * Covers app start and login. With no stored user, MainActivity starts LoginActivity and stays
 * open under it. The login screen reports empty fields and a refused password before it stores the
 * user and sets the push alias to the phone. Back on the login screen closes both screens. Cleared
 * static login state is rebuilt from the stored user on the next start, and a single back press on
 * the main screen only warns.
 */
package com.dralalix.carwash.business.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.dralalix.carwash.business.AppTestCase;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.CrashHandler;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.bean.UserBean;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.tools.Utils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1, 2, 3 and 14: start, log in, auto-login, back on the main screen. */
public class StartLoginTest extends AppTestCase {

    @Test
    public void startWithoutStoredUserOpensLoginOverMain() {
        // The app sets CrashHandler as the default handler for uncaught exceptions when it starts.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        MainActivity main = launch(MainActivity.class, null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity stays underneath the login screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginTellsEmptyFieldsAndRefusedPasswordThenStoresUser() {
        LoginActivity login = launch(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.edit_login_mobile);
        EditText password = login.findViewById(R.id.edit_login_password);

        // The first attempt uses the button with both fields empty; later attempts call login
        // directly with a null view.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", latestToast());
        phone.setText("13800138000");
        login.login(null);
        assertEquals("请输入密码", latestToast());
        password.setText("wrong1");
        login.login(null);
        // The wrong password is refused by the server, so the toast has to be awaited.
        await(() -> "手机号或密码错误".equals(latestToast()));
        assertFalse(UserHelper.isLogin());

        password.setText("123456");
        login.login(null);
        await(login::isFinishing);
        assertEquals("登录成功", latestToast());
        assertEquals("13800138000", UserHelper.user.getPhone());
        // After login the push alias is the phone number.
        assertEquals("13800138000", JPushInterface.getAlias(login, 0));
        // every mobile range 13x to 19x is a phone number
        assertTrue(Utils.isMobile("14712345678") && Utils.isMobile("19912345678"));
        // 129 lies outside the 13x to 19x ranges.
        assertFalse(Utils.isMobile("12912345678"));
    }

    @Test
    public void backOnLoginWhileLoggedOutClosesTheApp() {
        MainActivity main = launch(MainActivity.class, null);
        // Opens the login screen from the intent MainActivity started.
        LoginActivity login = launch(LoginActivity.class, shadowOf(main).getNextStartedActivity());

        // Back while logged out finishes both the login screen and the main screen beneath it.
        login.onBackPressed();

        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void nextStartLogsInFromTheStoredUser() {
        loginAs("13900139000", "654321");
        String token = UserHelper.user.getToken();
        // a new process: the static login state is gone, the stored user is not
        ReflectionHelpers.setStaticField(UserHelper.class, "isLogin", false);
        UserHelper.user = new UserBean.User();
        // Clearing the alias lets the last assertion show that start sets it again.
        JPushInterface.setAlias(CWBApp.getAppContext(), 0, null);

        MainActivity main = launch(MainActivity.class, null);

        // No login screen was started: the start logged in from the stored user.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(UserHelper.isLogin());
        assertEquals(token, UserHelper.user.getToken());
        assertEquals("13900139000", JPushInterface.getAlias(main, 0));
    }

    @Test
    public void oneBackPressOnMainAsksForASecond() {
        loginAs("13800138000", "123456");
        MainActivity main = launch(MainActivity.class, null);

        // only once: a second press within 2 s calls System.exit
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Sends a down and an up, as a real key press does.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals("再按一次退出程序", latestToast());
        assertFalse(main.isFinishing());
    }
}
