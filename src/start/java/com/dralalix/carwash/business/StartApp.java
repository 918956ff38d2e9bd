/*
 * Runs the app's launcher screen in Robolectric against a stub shop server and prints the text of
 * the screen it ends on. The server starts and its address goes into the carwash.dns property;
 * MainActivity is built, and if it starts another activity, that one is built from the same
 * intent; the visible view tree is then printed.
 */
package com.dralalix.carwash.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalix.carwash.business.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

/**
 * Starts the app as its manifest does (CWBApp, then the launcher MainActivity) on Robolectric, against the stub
 * server on 127.0.0.1, and prints what the first screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the stub.port property, 0 if unset; the port actually in use is read
        // back from server.port().
        ShopServer server = ShopServer.start(Integer.getInteger("stub.port", 0));
        System.setProperty("carwash.dns", "http://127.0.0.1:" + server.port() + "/");
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the tasks queued on the main looper, so work posted during startup is done
            // before looking for a started activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only one hop is followed; if the second screen starts another, it is not built.
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Server: http://127.0.0.1:" + server.port() + "/");
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree; children keep the
        // same indent, so the output is flat.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is one; it prints its hint in brackets,
        // while TextViews with empty text are skipped.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
