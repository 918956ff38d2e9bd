/*
 * Logs in and opens the main and personal screens, then sends the push service's custom-message
 * broadcast to the app's manifest receiver. The test checks that the new-message flag is stored
 * and that both screens' badges show. It also checks that a registered EventManager observer hears
 * one change, and that the user is reloaded from the server. Before the push, the server is told
 * the store is disabled. So a status of 1 can only come from that reload. An observer that has
 * been unregistered hears no later push.
 */
package com.dralalix.carwash.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.tools.enent.EventManager;
import com.dralalix.carwash.business.tools.enent.EventObserver;
import com.dralalix.carwash.business.ui.MainActivity;
import com.dralalix.carwash.business.ui.PersonalActivity;
import com.dralalix.carwash.business.view.BadgeView;

import org.junit.Test;

/** A push message, through the manifest's receiver, to the screens that listen to EventManager. */
public class PushTest extends ShopOwnerTestCase {

    /** The JPush service's broadcast of a custom message, to the app's receiver. */
    private static void push() {
        Context app = CWBApp.getAppContext();
        // The broadcast is limited to the app's own package, so it reaches the receiver declared
        // in the manifest.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新的结算提醒"));
        // Idling the main looper delivers the broadcast and any work it posts before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushShowsBothBadgesAndReloadsTheUser() throws Exception {
        loginAs("13800138000", "123456");
        MainActivity main = launch(MainActivity.class, null);
        PersonalActivity personal = launch(PersonalActivity.class, null);
        TextView name = (TextView) personal.findViewById(R.id.tv_business_name);
        // Waits for the personal screen to show the user's details before checking the badges.
        await(() -> "洁亮洗车（朝阳店）".equals(name.getText().toString()));
        BadgeView mainBadge = find(main.getWindow().getDecorView(), BadgeView.class);
        View messageBadge = personal.findViewById(R.id.view_message_badge);
        // Before any push, the main badge is GONE and the message badge is INVISIBLE.
        assertEquals(View.GONE, mainBadge.getVisibility());
        assertEquals(View.INVISIBLE, messageBadge.getVisibility());

        // the store is closed from another device: only a reload of the details tells
        askServer("index.php/business/user/isdisable", "token=" + UserHelper.user.getToken() + "&status=1");
        // An array holds the count, so the anonymous observer can increment it.
        final int[] heard = new int[1];
        EventObserver observer = new EventObserver() {
            @Override
            public void onSimpleChange() {
                heard[0]++;
            }
        };
        EventManager.getInstance().register(observer);
        push();
        assertTrue(CWBApp.getKeeper().get(Constants.IS_MESSAGE_UPDATE, false));
        assertEquals(View.VISIBLE, mainBadge.getVisibility());
        assertEquals(View.VISIBLE, messageBadge.getVisibility());
        // One push gives exactly one simple change to the observer.
        assertEquals(1, heard[0]);
        // The push makes the app reload the user, which picks up the disabled status set above.
        await(() -> UserHelper.user.getStatus() == 1);

        // an observer removed hears no more
        EventManager.getInstance().unregister(observer);
        push();
        // The count stays at 1 after the observer is removed.
        assertEquals(1, heard[0]);
    }
}
