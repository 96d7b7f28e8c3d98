/*
 * Runs the SDK wrapper end to end inside a Robolectric activity. It starts the ad server on a
 * campaign folder, publishes its address through the greedygame.server property, registers two
 * unit ids and calls init, then exercises the float and native calls and prints what the game
 * sees. Progress is detected by counting the callback scripts handed to the engine bridge and by
 * polling the server for a beacon. settle() pumps the main looper between checks so that posted
 * work runs. The server is stopped in a finally block, so a failed wait does not leave it running.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;
import renrorex.wrapper.greedygame.com.cocosjswrapper.GreedyGameRenroRexWrapper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: plays the game engine's part against the stand-in ad server, the way a game script
 * drives the SDK, and prints what the game would see. Run it with {@code mvn -q test -Dtest=GameExample}.
 * The campaign folder is example/campaign, or the one the system property example.campaign names.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Set at the start of play() before any helper that reads it; content() depends on it.
     */
    private Activity game;

    @Test
    public void play() throws Exception {
        AdServer server = new AdServer(new File(System.getProperty("example.campaign", "example/campaign")));
        // The address returned by server.start() is published as a system property before any
        // wrapper call.
        System.setProperty("greedygame.server", server.start());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            GreedyGameRenroRexWrapper.setup(game, null);
            GreedyGameRenroRexWrapper.addUnitId("float-unit");
            GreedyGameRenroRexWrapper.addUnitId("native-unit");
            GreedyGameRenroRexWrapper.init();
            // Blocks until the bridge has received one onAvailable script, and fails with an
            // AssertionError after 20 seconds.
            waitForScript("onAvailable", 1);

            print("float unit path: " + GreedyGameRenroRexWrapper.getFloatUnitPath("float-unit"));
            print("native unit path: " + GreedyGameRenroRexWrapper.getNativeUnitPath("native-unit"));

            GreedyGameRenroRexWrapper.showFloat("float-unit");
            settle();
            print("views on the game's screen after showFloat: " + describe(content()));

            GreedyGameRenroRexWrapper.showUII("float-unit");
            settle();
            // Robolectric records activities started from the game instead of launching them, so
            // null means showUII started none.
            Intent started = shadowOf(game).getNextStartedActivity();
            print("activity started by showUII: " + (started == null ? "none" : started.getComponent().getClassName()));

            GreedyGameRenroRexWrapper.removeFloat("float-unit");
            settle();
            print("views on the game's screen after removeFloat: " + describe(content()));

            GreedyGameRenroRexWrapper.startEventRefresh();
            // The count covers every script the bridge has seen so far, so the refresh is awaited
            // as the second onAvailable, not the first.
            waitForScript("onAvailable", 2);
            print("campaign refreshed");

            // Polls for up to 20 seconds, calling await with 0 repeatedly; the loop ends on its
            // first non-null result.
            long end = System.currentTimeMillis() + 20000;
            while (server.await("/beacon/1", 0) == null) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("The ad server got no beacon");
                }
                settle();
            }
        } finally {
            server.stop();
        }
    }

    private ViewGroup content() {
        return (ViewGroup) game.findViewById(android.R.id.content);
    }

    /**
     * Builds a nested listing of simple class names: content holding one LinearLayout that holds
     * one ImageView prints [LinearLayout[ImageView]].
     */
    private static String describe(ViewGroup group) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            text.append(i == 0 ? "" : ", ").append(child.getClass().getSimpleName());
            if (child instanceof ViewGroup) {
                text.append(describe((ViewGroup) child));
            }
        }
        return text.append("]").toString();
    }

    /**
     * Runs the game's main looper until the engine bridge has been handed the callback the given
     * number of times.
     */
    private static void waitForScript(String callback, int times) throws InterruptedException {
        // The deadline uses wall-clock time, while settle() advances looper time, so both keep
        // moving during the wait.
        long end = System.currentTimeMillis() + 20000;
        while (count(callback) < times) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The game was not told " + callback);
            }
            settle();
        }
    }

    /**
     * Counts scripts that contain agent.<callback>(, so a script with two such calls still counts
     * once.
     */
    private static int count(String callback) {
        int count = 0;
        for (String script : Cocos2dxJavascriptJavaBridge.scripts()) {
            if (script.contains("agent." + callback + "(")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs five rounds of a 20 ms real sleep followed by 20 ms of looper time. The sleep lets
     * background threads post their work, and idleFor runs what they posted. Each call takes about
     * 100 ms in total.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }
}
