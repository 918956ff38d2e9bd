/*
 * Checks SimpleSafeTask, run through AsyncTask's execute and get. A result worked out in
 * doInBackgroundSafely reaches onPostExecuteSafely on the main thread with no error. When every
 * step throws, the task still finishes, get returns null, and the result callback receives only
 * the background exception. Outcome carries what the callbacks saw back to the test thread.
 */
package com.android.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: SimpleSafeTask. The background step runs on AsyncTask's own worker threads (the paused
 * looper's AsyncTask shadow keeps the real executor); get() waits for it, then the main looper delivers
 * the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleSafeTaskTest {

    /**
     * The task's callbacks write these fields on their own threads; the test reads them only after
     * get and the looper idle have let both callbacks finish.
     */
    static class Outcome {
        Thread worker;
        Thread poster;
        Object result;
        Exception error;
    }

    @Test
    public void resultIsWorkedOutInTheBackgroundAndHandedOverOnTheMainThread() throws Exception {
        Outcome outcome = new Outcome();
        SimpleSafeTask<String> task = new SimpleSafeTask<String>() {
            @Override
            protected String doInBackgroundSafely() {
                outcome.worker = Thread.currentThread();
                return "洗车完成";
            }

            @Override
            protected void onPostExecuteSafely(String result, Exception e) {
                outcome.poster = Thread.currentThread();
                outcome.result = result;
                outcome.error = e;
            }
        };

        task.execute();
        // The five-second bound keeps a stuck task from hanging the test.
        task.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("洗车完成", outcome.result);
        assertNull(outcome.error);
        assertSame(Looper.getMainLooper().getThread(), outcome.poster);
        // The result callback ran on the main looper's thread and the background step ran on a
        // different thread.
        assertNotSame(outcome.poster, outcome.worker);
    }

    @Test
    public void exceptionsAreCaughtAndTheBackgroundOneHandedOver() throws Exception {
        Outcome outcome = new Outcome();
        SimpleSafeTask<String> task = new SimpleSafeTask<String>() {
            @Override
            protected void onPreExecuteSafely() {
                // This throw is caught, so the background step still runs.
                throw new IllegalStateException("准备出错");
            }

            @Override
            protected String doInBackgroundSafely() throws IOException {
                throw new IOException("网络断开");
            }

            @Override
            protected void onPostExecuteSafely(String result, Exception e) {
                outcome.result = result;
                outcome.error = e;
                // The test passes only if this throw also stays inside the task and does not
                // escape the looper idle below.
                throw new IllegalStateException("调用方出错");
            }
        };

        task.execute();
        // A failed background step makes get return null instead of throwing.
        assertNull(task.get(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(outcome.result);
        // The error handed over is the IOException from the background step, not either
        // IllegalStateException.
        assertTrue(outcome.error instanceof IOException);
        assertEquals("网络断开", outcome.error.getMessage());
    }
}
