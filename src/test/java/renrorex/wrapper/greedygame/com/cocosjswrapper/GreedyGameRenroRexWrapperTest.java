/*
 * Drives GreedyGameRenroRexWrapper through SdkRun, which serves a campaign folder, acts as the
 * game activity and reads the game's callbacks from the scripts sent over
 * Cocos2dxJavascriptJavaBridge. Each test creates a run, starts it with zero or more unit ids,
 * waits for a callback, and then checks the callback order, the unit file paths the wrapper
 * reports and the requests the server recorded. The tests also cover reuse of the worker thread,
 * beacon timing across pause and resume, switching off crash reporting, and refreshes that
 * overlap. tearDown stops every run, so each test must assign run.
 */
package renrorex.wrapper.greedygame.com.cocosjswrapper;

import android.os.Looper;

import com.greedygame.android.core.reporting.crash.CrashReporter;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Initialising the SDK and fetching a campaign, driven through the wrapper as a game script does.
 */
@RunWith(RobolectricTestRunner.class)
public class GreedyGameRenroRexWrapperTest {

    /**
     * A relative path, so the tests must run from the module root; the folder holds
     * creatives/float.png and creatives/native.gif.
     */
    private static final File EXAMPLE = new File("example/campaign");

    private SdkRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void campaignBecomesAvailableWithTheUnitsFiles() throws Exception {
        run = new SdkRun(EXAMPLE);
        run.start("float-unit", "native-unit");
        run.await("onAvailable");

        // Exactly these two callbacks, in this order, with nothing else since the run began.
        assertEquals(Arrays.asList("onFound", "onAvailable"), run.callbacks());
        // SdkRun turns crash reporting on, so init must leave a CrashReporter as the default
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertArrayEquals(Files.readAllBytes(new File(EXAMPLE, "creatives/float.png").toPath()),
                Files.readAllBytes(new File(GreedyGameRenroRexWrapper.getFloatUnitPath("float-unit")).toPath()));
        assertArrayEquals(Files.readAllBytes(new File(EXAMPLE, "creatives/native.gif").toPath()),
                Files.readAllBytes(new File(GreedyGameRenroRexWrapper.getNativeUnitPath("native-unit")).toPath()));
        // An unknown unit id yields "" rather than null.
        assertEquals("", GreedyGameRenroRexWrapper.getFloatUnitPath("other-unit"));

        AdServer.Request init = run.server.await("/v1.6/init", 1000);
        // The regex drops everything before the first "unit_id=", so
        // "a=1&unit_id=float-unit&unit_id=native-unit" becomes two items in the order they were
        // added; this expects the unit_id parameters to come last in the query.
        assertEquals(Arrays.asList("unit_id=float-unit", "unit_id=native-unit"),
                Arrays.asList(init.query.replaceAll("^.*?(unit_id=)", "$1").split("&")));
        AdServer.Request available = run.server.await("/v1.6/signals/campaign", 5000);
        assertTrue(available.body.contains("\"status\":\"campaign_available\""));
        // Both headers must carry the session and game ids that the example campaign supplies.
        assertEquals("example-session", available.headers.get("session_id"));
        assertEquals("example-game", available.headers.get("game_id"));

        // A second init builds another facade on the same worker thread.
        int workers = workerThreads();
        GreedyGameRenroRexWrapper.init();
        SdkRun.settle();
        // The count of live "GGBackgroundThread" threads is unchanged after a second init, so the
        // worker thread is reused rather than started again.
        assertEquals(workers, workerThreads());
    }

    private static int workerThreads() {
        int workers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            workers += thread.getName().equals("GGBackgroundThread") ? 1 : 0;
        }
        return workers;
    }

    @Test
    public void beaconsPingAtTheirTickAndWaitWhileTheGameIsPaused() throws Exception {
        run = new SdkRun(EXAMPLE);
        run.start("float-unit");
        run.await("onAvailable");

        // idleFor advances the main looper's clock and runs whatever falls due, and the 300 ms
        // real sleep lets the ping reach the server. Counts are cumulative: the 3 s while paused
        // add none, the 1.1 s after resuming add one, and the final 3 s add none.
        assertEquals(1, beaconPingsAfter(Duration.ofMillis(1100)));
        run.controller.pause();
        assertEquals(1, beaconPingsAfter(Duration.ofMillis(3000)));
        run.controller.resume();
        assertEquals(2, beaconPingsAfter(Duration.ofMillis(1100)));
        assertEquals(2, beaconPingsAfter(Duration.ofMillis(3000)));
    }

    private int beaconPingsAfter(Duration time) throws Exception {
        // Counts every request to "/beacon/1" recorded so far, not only those made during this
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(300);
        int pings = 0;
        for (AdServer.Request request : run.server.requests()) {
            pings += request.path.equals("/beacon/1") ? 1 : 0;
        }
        return pings;
    }

    @Test
    public void crashReportingOffInstallsNoReporter() throws Exception {
        run = new SdkRun(EXAMPLE);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Switched off after SdkRun's constructor switched it on and before start, so init must
        // leave the original handler in place.
        GreedyGameRenroRexWrapper.setCrashReporting(false);
        run.start("float-unit");
        run.await("onAvailable");

        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void withoutUnitIdsTheGameIsToldOnErrorOnce() throws Exception {
        run = new SdkRun(EXAMPLE);
        // With no unit ids, start's single settle is enough for the error callback to arrive.
        run.start();

        assertEquals(Collections.singletonList("onError"), run.callbacks());
        assertTrue(lastScript().contains("without adding AdUnits"));
    }

    private static String lastScript() {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts();
        // Throws if the bridge has sent no scripts at all.
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void noCampaignIsUnavailable() throws Exception {
        // A campaign folder whose init.json has only a session id.
        run = new SdkRun(SdkRun.campaign("{\"session_id\": \"s-none\"}"));
        run.start("float-unit");
        run.await("onUnavailable");

        assertEquals(Collections.singletonList("onUnavailable"), run.callbacks());
        assertEquals("", GreedyGameRenroRexWrapper.getFloatUnitPath("float-unit"));
        assertTrue(run.server.await("/v1.6/signals/campaign", 5000).body.contains("campaign_unavailable"));
    }

    @Test
    public void serverFailureIsAnError() throws Exception {
        run = new SdkRun(EXAMPLE);
        // Set before start, so the init request itself gets the 500.
        run.server.failWith(500);
        run.start("float-unit");
        run.await("onError");

        assertEquals(Collections.singletonList("onError"), run.callbacks());
        assertTrue(lastScript().contains("Server answered 500"));
        assertTrue(run.server.await("/v1.6/signals/campaign", 5000).body.contains("campaign_error"));
    }

    @Test
    public void refreshFetchesAgainButNotWhileAFetchRuns() throws Exception {
        run = new SdkRun(EXAMPLE);
        run.start("float-unit");
        run.await("onAvailable");

        GreedyGameRenroRexWrapper.startEventRefresh();
        // The second call comes while the first fetch is still running and must be ignored: the
        // server sees exactly two inits, the first run plus one refresh.
        GreedyGameRenroRexWrapper.startEventRefresh();
        SdkRun.settle();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for four callbacks; the extra settle afterwards gives any
        // surplus callback a chance to appear and fail the exact-list check.
        while (run.callbacks().size() < 4 && System.currentTimeMillis() < end) {
            SdkRun.settle();
        }
        SdkRun.settle();

        assertEquals(Arrays.asList("onFound", "onAvailable", "onFound", "onAvailable"), run.callbacks());
        int inits = 0;
        for (AdServer.Request request : run.server.requests()) {
            inits += request.path.equals("/v1.6/init") ? 1 : 0;
        }
        assertEquals(2, inits);
        assertNotNull(GreedyGameRenroRexWrapper.getFloatUnitPath("float-unit"));
    }
}
