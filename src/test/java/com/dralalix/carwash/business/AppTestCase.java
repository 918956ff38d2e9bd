package com.dralalix.carwash.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.base.BaseApplication;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.ui.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShopServer;

/** The app against the stub server on 127.0.0.1, which Constants.DNS points at through carwash.dns. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final ShopServer SERVER = ShopServer.start(0);

    static {
        System.setProperty("carwash.dns", "http://127.0.0.1:" + SERVER.port() + "/");
    }

    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void resetServerAndUser() {
        SERVER.reset();
        UserHelper.logout();
    }

    /** Runs the main looper until the condition holds: the requests answer on worker threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As in a new process: no activity of an earlier test is left in the app's activity registry. */
    @Before
    public void clearActivityRegistry() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BaseApplication.class, "openedActivities")).clear();
    }

    /** Builds the activity up to resumed; {@link #destroyLaunched()} ends it after the test. */
    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Screens left alive would go on hearing EventManager and the request queue in later tests. */
    @After
    public void destroyLaunched() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
    }

    /** The text of the latest toast (Toastor shows its text in a TextView of its own). */
    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the real login screen; waits until it has closed, then destroys it. */
    protected static void loginAs(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.edit_login_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        login.login(null);
        await(login::isFinishing);
        controller.pause().stop().destroy();
    }

    /** Posts a form straight to the stub server, e.g. askServer("index.php/business/user/login", "phone=..."). */
    protected static JSONObject askServer(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.DNS + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
