/*
 * Checks Toastor. A text toast asked for from a worker thread appears once the main looper runs. A
 * long resource toast shown from an activity takes its string and is built on the application
 * context. Empty text or a null context shows nothing.
 */
package com.android.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 18: Toastor's toast, shown on the main thread whoever asks. */
@RunWith(RobolectricTestRunner.class)
public class ToastorTest {

    @Test
    public void showsTextAndResourceToastsFromAnyThreadAndSkipsEmptyOnes() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The worker only asks for the toast; it appears after the thread is joined and the main
        // looper is idled.
        Thread worker = new Thread(() -> Toastor.show(context, "订单已保存"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单已保存", latestToastText());

        Toastor.showLong(Robolectric.setupActivity(Activity.class), R.string.load_completed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.load_completed), latestToastText());
        // a long toast after a short one is long, and it keeps no activity
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertSame(context, ShadowToast.getLatestToast().getView().getContext());

        Toastor.show(context, "");
        Toastor.show(null, "无处显示");
        shadowOf(Looper.getMainLooper()).idle();
        // The two toasts counted are the ones above; the empty text and the null context added
        // none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * The cast assumes the toast's view is a TextView.
     */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView()).getText().toString();
    }
}
