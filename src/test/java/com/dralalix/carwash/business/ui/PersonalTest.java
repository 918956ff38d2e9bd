/*
 * Drives PersonalActivity against the test server. The first test opens the screen from
 * MainActivity's title icon, checks the loaded details, and checks that a resume reloads the user
 * after the store's status changes at the server. The second test toggles the close-store switch
 * twice and reads the server's status back after each tap. The third test cancels, then confirms,
 * the logout dialog. The helpers send touch events, press dialog buttons, read texts and fetch the
 * details the server holds for the current token.
 */
package com.dralalix.carwash.business.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralalix.carwash.business.AppTestCase;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.tools.UserHelper;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 and 10: the personal screen, the close-store switch, log out. */
public class PersonalTest extends AppTestCase {

    @Test
    public void personalScreenFromTitleIconShowsDetailsReloadedOnResume() throws IOException {
        loginAs("13900139000", "654321");
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.id_personal_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the screen from the intent MainActivity started, and setup() takes it through
        // create, start and resume.
        ActivityController<PersonalActivity> controller =
                Robolectric.buildActivity(PersonalActivity.class, intent).setup();
        PersonalActivity personal = controller.get();
        TextView name = personal.findViewById(R.id.tv_business_name);
        // The details arrive asynchronously; a non-empty name shows they have been applied.
        await(() -> name.length() > 0);
        assertEquals("速净汽车美容", name.getText().toString());
        assertEquals("13900139001", text(personal, R.id.tv_business_phone));
        assertEquals("余额：¥356.00", text(personal, R.id.tv_business_price));
        // A checked switch means the store is closed; this account starts closed.
        assertTrue(((SwitchCompat) personal.findViewById(R.id.toggle_close_store)).isChecked());

        // the store opened elsewhere: the screen's next resume reloads the user
        askServer("index.php/business/user/isdisable", "status=0&token=" + UserHelper.user.getToken());
        // Pausing and then resuming runs the reload; the new status arrives asynchronously, hence
        // the wait.
        controller.pause().resume();
        await(() -> UserHelper.user.getStatus() == 0);
        // Ends the controller-built activity so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void closingThenOpeningTheStoreReachesTheServer() throws IOException {
        loginAs("13800138000", "123456");
        PersonalActivity personal = launch(PersonalActivity.class, null);
        await(() -> ((TextView) personal.findViewById(R.id.tv_business_name)).length() > 0);
        SwitchCompat store = personal.findViewById(R.id.toggle_close_store);
        // This account's store starts open.
        assertFalse(store.isChecked());

        tap(store);
        // After each tap the test waits for the switch to settle, then asks the server: status 1
        // after closing, 0 after opening.
        await(store::isChecked);
        assertEquals("店铺已关闭", latestToast());
        assertEquals(1, detailsAtServer().getIntValue("status"));

        tap(store);
        await(() -> !store.isChecked());
        assertEquals("店铺已开启", latestToast());
        assertEquals(0, detailsAtServer().getIntValue("status"));
        // The local user's status has to follow the server's as well.
        assertEquals(0, UserHelper.user.getStatus());
    }

    @Test
    public void logoutAfterConfirmingOpensLogin() {
        loginAs("13800138000", "123456");
        PersonalActivity personal = launch(PersonalActivity.class, null);

        personal.findViewById(R.id.btn_personal_logout).performClick();
        // The negative button cancels, so the user stays logged in.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(UserHelper.isLogin());

        personal.findViewById(R.id.btn_personal_logout).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(UserHelper.isLogin());
        // Auto-login is cleared as well, so the next start does not log in from the stored user.
        assertFalse(UserHelper.autoLogin());
        assertEquals("已退出登录", latestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a button of the dialog shown last; its listener runs from the main looper. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The button's listener only runs once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(PersonalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger down and up on the view. */
    private static void tap(android.view.View view) {
        // Both events share the down time; the up comes 50 ms later, a short press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Reads the data object of the business-details answer for the current user's token.
     */
    private static JSONObject detailsAtServer() throws IOException {
        return askServer("index.php/business/user/businessdetails", "token=" + UserHelper.user.getToken())
                .getJSONObject("data");
    }
}
