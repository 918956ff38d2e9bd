/*
 * Checks that once the server stops accepting the app's token, MainActivity shows an alert dialog
 * asking the user to log in again, and that its positive button starts LoginActivity. Logging in
 * again at the server with the same phone and password retires the token the app holds.
 */
package com.dralalix.carwash.business.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dralalix.carwash.business.AppTestCase;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: a login the server no longer accepts (status 402). */
public class AbnormalLoginTest extends AppTestCase {

    @Test
    public void retiredTokenBringsTheLoginAgainDialog() throws IOException {
        loginAs("13800138000", "123456");
        // the same user logs in elsewhere: the app's token is retired
        askServer("index.php/business/user/login", "phone=13800138000&password=123456");

        MainActivity main = launch(MainActivity.class, null);
        // The dialog appears only after the server has answered a request made with the retired
        // token, so the test polls for it.
        await(() -> loginAgainDialog() != null);
        AlertDialog dialog = loginAgainDialog();
        assertEquals("您的登录已失效或账号已在其他设备登录，请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects run from the main looper, so the looper is idled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first AlertDialog still showing among the dialogs Robolectric recorded, or null
     * so that await keeps polling.
     */
    private static AlertDialog loginAgainDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
