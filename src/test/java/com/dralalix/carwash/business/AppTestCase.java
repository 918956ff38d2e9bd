package com.dralalix.carwash.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralalix.carwash.business.tools.UserHelper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

/** The app against the stub server on 127.0.0.1, which Constants.DNS points at through carwash.dns. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final ShopServer SERVER = ShopServer.start(0);

    static {
        System.setProperty("carwash.dns", "http://127.0.0.1:" + SERVER.port() + "/");
    }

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
}
