/*
 * Runs the reset-password screen from start to finish. Sending a code starts the TimeButton
 * countdown; a wrong code and broken password rules are refused with toasts; the right entries
 * close the screen, after which only the new password logs in. The code is read from the test
 * server's codes map, keyed by the user's tel.
 */
package com.dralalix.carwash.business.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalix.carwash.business.AppTestCase;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.view.TimeButton;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: reset the password with a verification code. */
public class ResetPasswordTest extends AppTestCase {

    @Test
    public void codeAndPasswordRulesThenTheNewPasswordLogsIn() throws IOException {
        loginAs("13900139000", "654321");
        ReversePasswordActivity reset = launch(ReversePasswordActivity.class, null);
        // The screen shows the stored tel, 13900139001, with its middle four digits masked, not
        // the login phone.
        assertEquals("当前手机号：139****9001",
                ((TextView) reset.findViewById(R.id.tv_reverse_mobile_mob)).getText().toString());

        TimeButton time = reset.findViewById(R.id.btn_reverse_mobile_time);
        assertNotNull(time.getBackground());
        time.performClick();
        // The button stays disabled while the countdown runs.
        await(() -> !time.isEnabled());
        assertEquals("验证码已发送", latestToast());
        assertEquals("60秒后重新获取", time.getText().toString());
        // the code goes to the phone alone; the server checks it
        assertNull(askServer("index.php/api/user/shortMessage", "phone=13900139000").get("data"));
        // Reads the code straight from the server's private map, because the send-code answer
        // carries none.
        String code = ReflectionHelpers.<Map<String, String>>getField(SERVER, "codes").get(UserHelper.user.getTel());

        // Appending "1" spoils only the code; the passwords are valid, so only the server's code
        // check can refuse the entry, hence the wait.
        fill(reset, code + "1", "newpass", "newpass");
        await(() -> "验证码错误".equals(latestToast()));
        assertFalse(reset.isFinishing());
        // The toasts are read without waiting: a five-character password, a confirmation that
        // differs, and an empty confirmation.
        assertRefused(reset, code, "12345", "12345", "密码不能少于6位");
        assertRefused(reset, code, "newpass", "newpas5", "两次输入的密码不一致");
        assertRefused(reset, code, "newpass", "", "请再次输入密码确认");

        fill(reset, code, "newpass", "newpass");
        await(reset::isFinishing);
        assertEquals("密码修改成功", latestToast());
        // 61 s runs past the 60 s countdown, after which the button is enabled again and its label
        // reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(time.isEnabled());
        assertEquals("获取验证码", time.getText().toString());

        // The old password now gets status 1 from the server.
        assertEquals(1, askServer("index.php/business/user/login", "phone=13900139000&password=654321")
                .getIntValue("status"));
        // Logging out first makes loginAs log in afresh with the new password.
        UserHelper.logout();
        loginAs("13900139000", "newpass");
        assertTrue(UserHelper.isLogin());
    }

    /** The rules refuse these entries before anything reaches the server. */
    private static void assertRefused(ReversePasswordActivity reset, String code, String password,
                                      String confirm, String toast) {
        fill(reset, code, password, confirm);
        assertEquals(toast, latestToast());
        assertFalse(reset.isFinishing());
    }

    /**
     * Fills the code, password and confirmation fields, then taps the complete button.
     */
    private static void fill(ReversePasswordActivity reset, String code, String password, String confirm) {
        ((EditText) reset.findViewById(R.id.edit_reverse_password_verify)).setText(code);
        ((EditText) reset.findViewById(R.id.edit_reverse_password_pwd)).setText(password);
        ((EditText) reset.findViewById(R.id.edit_reverse_password_pwd_confirm)).setText(confirm);
        reset.findViewById(R.id.btn_reverse_complete).performClick();
    }
}
