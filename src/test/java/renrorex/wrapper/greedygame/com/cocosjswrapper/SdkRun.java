/*
 * Prepares one fresh run of the wrapper per test. The constructor nulls the static fields of the
 * wrapper and AgentFacade through reflection and clears the unit list. It then switches crash
 * reporting back on, starts an AdServer over the campaign folder and points "greedygame.server" at
 * it. Finally it builds a resumed plain Activity to play the game and records how many bridge
 * scripts already exist. start() calls setup, then addUnitId, then init, in that order, and
 * callbacks() reads only the scripts sent after construction; stop() shuts the server down and
 * destroys the activity.
 */
package renrorex.wrapper.greedygame.com.cocosjswrapper;

import android.app.Activity;
import android.os.Looper;

import com.greedygame.android.agent.AgentFacade;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One run of the SDK the way a game drives it: a game activity, the stand-in ad server on a
 * campaign folder, and the wrapper's statics fresh for each test.
 */
class SdkRun {
    final AdServer server;
    /**
     * Kept so tests can pause and resume the game activity.
     */
    final ActivityController<Activity> controller;
    final Activity game;
    /**
     * The bridge's list of scripts outlives each test, so callbacks() skips this many earlier
     * entries.
     */
    private final int scriptsBefore;

    SdkRun(File campaign) throws Exception {
        // Every name must be a static field of that class, or getDeclaredField throws
        // NoSuchFieldException and set(null, ...) cannot apply.
        reset(GreedyGameRenroRexWrapper.class, "ggAgent", "ggAdOptions", "mActivity");
        reset(AgentFacade.class, "core");
        Field units = GreedyGameRenroRexWrapper.class.getDeclaredField("unitList");
        units.setAccessible(true);
        ((List<?>) units.get(null)).clear();
        // A previous test may have switched crash reporting off, so it is switched back on for
        // every run.
        GreedyGameRenroRexWrapper.setCrashReporting(true);
        server = new AdServer(campaign);
        System.setProperty("greedygame.server", server.start());
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        scriptsBefore = Cocos2dxJavascriptJavaBridge.scripts().size();
    }

    private static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * A folder holding the given init.json.
     */
    static File campaign(String initJson) throws Exception {
        // The temporary folder is left in place after the run.
        File folder = Files.createTempDirectory("campaign").toFile();
        Files.write(new File(folder, "init.json").toPath(), initJson.getBytes("UTF-8"));
        return folder;
    }

    /**
     * The game's callbacks since this run began, in order, e.g. "onFound".
     */
    List<String> callbacks() {
        List<String> names = new ArrayList<>();
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts();
        for (String script : scripts.subList(scriptsBefore, scripts.size())) {
            // Takes the name between the first "agent." after "getInstance()" and the next '(', so
            // a script such as "X.getInstance().agent.onFound()" yields "onFound"; each script is
            // expected to have that shape.
            int start = script.indexOf("agent.", script.indexOf("getInstance()")) + 6;
            names.add(script.substring(start, script.indexOf('(', start)));
        }
        return names;
    }

    /**
     * Runs the main looper until the game has been told the callback, at most ten seconds.
     */
    void await(String callback) throws Exception {
        // Gives up silently after ten seconds; the caller's assertions then report the missing
        // callback.
        long end = System.currentTimeMillis() + 10000;
        while (!callbacks().contains(callback) && System.currentTimeMillis() < end) {
            settle();
        }
    }

    /**
     * Five rounds of a 20 ms sleep and a main-looper idle, about 100 ms, so work the background
     * thread posts to the main thread gets to run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void start(String... unitIds) throws Exception {
        // Units must be added after setup and before init; with none added, init reports onError.
        GreedyGameRenroRexWrapper.setup(game, null);
        for (String unitId : unitIds) {
            GreedyGameRenroRexWrapper.addUnitId(unitId);
        }
        GreedyGameRenroRexWrapper.init();
        settle();
    }

    void stop() {
        server.stop();
        controller.pause().stop().destroy();
    }
}
