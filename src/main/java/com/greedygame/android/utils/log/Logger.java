package com.greedygame.android.utils.log;

import android.util.Log;

import com.greedygame.android.agent.AgentConfig;

/**
 * The SDK's one logger. Every line goes to the sink the last built Agent set, or to logcat before
 * any Agent exists.
 */
public final class Logger {

    /**
     * Receives every line the SDK logs.
     */
    public interface Sink {
        void write(int priority, String tag, String message);
    }

    /**
     * While this is null, every line goes to logcat.
     */
    public static Sink sink;

    private static String platform = "android_native";

    private Logger() {
    }

    /**
     * The platform the SDK is embedded in prefixes every tag, so a game engine's lines can be told
     * apart.
     */
    public static void setConfig(AgentConfig config) {
        // A config without a platform keeps the previous prefix.
        if (config != null && config.getPlatform() != null) {
            platform = config.getPlatform();
        }
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    private static void write(int priority, String tag, String message) {
        // With the default platform, tag "Tracker" becomes "GG[android_native]Tracker".
        String fullTag = "GG[" + platform + "]" + tag;
        // Read once, so the null check and the call use the same sink even if it is swapped in
        // between.
        Sink target = sink;
        if (target != null) {
            target.write(priority, fullTag, message);
        } else {
            // String.valueOf turns a null message into "null", which Log.println would reject.
            Log.println(priority, fullTag, String.valueOf(message));
        }
    }
}
