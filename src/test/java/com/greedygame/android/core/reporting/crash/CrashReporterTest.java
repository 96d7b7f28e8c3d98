/*
 * Tests CrashReporter as the default uncaught-exception handler. setUp first installs a handler
 * that records what it receives, then constructs a CrashReporter, and the tests rely on that
 * constructor taking over and passing each crash on to the handler it replaced. A crash whose
 * stack has an SDK frame must start CrashReporterService with an error_info JSON, and a crash with
 * only foreign frames starts nothing. In both cases the replaced handler must run exactly once.
 * tearDown restores the handler that was in place before the test.
 */
package com.greedygame.android.core.reporting.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.greedygame.android.R;
import com.greedygame.android.core.network.RequestTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /**
     * Captured when JUnit creates the instance for each test, before setUp replaces it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * A plain list is enough here: join() in crashOnThread orders the writer thread's add before
     * the test reads it.
     */
    private final List<Throwable> previousHandled = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previousHandled.add(e));
        // The instance is not kept; the crash reaches it only through the default-handler
        // registration its constructor makes.
        new CrashReporter(app);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /**
     * The exception goes uncaught on this named thread, so the default handler runs there; join
     * waits for it to finish before any assertion.
     */
    private static void crashOnThread(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable, "game-thread");
        thread.start();
        thread.join();
    }

    @Test
    public void sdkCrashStartsServiceWithReportThenPreviousHandlerRuns() throws Exception {
        // commit() writes synchronously, so the session id is in place before the crash happens.
        app.getSharedPreferences("GreedyGamePrefsFile", Context.MODE_PRIVATE).edit().putString("random", "session-1").commit();

        // Enum valueOf throws IllegalArgumentException for an unknown name, leaving a
        // RequestTypes$MediationNetwork.valueOf frame, which is an SDK frame, in the trace.
        crashOnThread(() -> RequestTypes.MediationNetwork.valueOf("none"));

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CrashReporterService.class.getName(), intent.getComponent().getClassName());
        JSONObject info = new JSONObject(intent.getStringExtra("error_info"));
        assertTrue(info.getString("stack_trace").contains("RequestTypes$MediationNetwork.valueOf"));
        assertEquals("session-1", info.getString("session_id"));
        assertEquals(app.getString(R.string.greedygame_sdk_version), info.getString("sdkv"));
        // The tag carries the name of the thread that crashed.
        assertEquals("game-thread", info.getString("tag"));
        assertEquals(1, previousHandled.size());
    }

    @Test
    public void crashOutsideSdkIsNotReportedButPreviousHandlerRuns() throws Exception {
        crashOnThread(() -> {
            RuntimeException e = new RuntimeException("game");
            // A single frame from a game class, so the trace holds no SDK frame at all.
            e.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.example.Game", "play", "Game.java", 1)});
            throw e;
        });

        // Null means no service start was queued.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, previousHandled.size());
    }
}
