/*
 * Replaces the default uncaught-exception handler with one that records what it gets, then
 * installs the CrashHandler singleton over it twice and crashes a named thread. The test checks
 * that the exception was handed on exactly once. It also checks that one log file was written
 * under CRASH_DIR in the app's files dir, holding the time, the thread name and the exception. The
 * private mDefaultHandler is read before the test and written back after it, by reflection,
 * together with the default handler.
 */
package com.dralalix.carwash.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A crash is recorded in the app's files and handed on to the handler that was there before. */
public class CrashHandlerTest extends AppTestCase {

    @Test
    public void crashIsRecordedAndHandedOn() throws Exception {
        Context app = CWBApp.getAppContext();
        CrashHandler handler = CrashHandler.getInstance();
        // This value is kept so the finally block can put the handler's previous handler back.
        Thread.UncaughtExceptionHandler saved = ReflectionHelpers.getField(handler, "mDefaultHandler");
        List<Throwable> handedOn = new ArrayList<>();
        // init should take this recording handler as the previous one. It appends each exception
        // it receives.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            handler.init(app);
            handler.init(app); // a second set-up does not take itself for the previous handler
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "crashing");
            crashing.start();
            // join makes the crashing thread finish, handler included, before the assertions run.
            crashing.join();

            // A count of one shows the exception reached the recording handler once, even though
            // init ran twice.
            assertEquals(1, handedOn.size());
            assertEquals("boom", handedOn.get(0).getMessage());
            File[] logs = new File(app.getFilesDir(), CrashHandler.CRASH_DIR).listFiles();
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.startsWith("time: ") && log.contains("thread: crashing")
                    && log.contains("java.lang.IllegalStateException: boom"));
        } finally {
            // This puts back both the handler's previous handler and the process-wide default, so
            // later tests crash as before.
            ReflectionHelpers.setField(handler, "mDefaultHandler", saved);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
