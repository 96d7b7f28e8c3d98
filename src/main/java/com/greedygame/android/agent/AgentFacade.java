/*
 * Gives callers a thread-aware front end to one shared GameSdkApi. The Builder fills an
 * AgentConfig, and build() creates the facade. The constructor lazily creates, under a lock, a
 * single background HandlerThread and a single GreedyGameImpl, and all facades share both.
 * Initialisation and refresh are posted to the background looper. Float-unit and UI calls are
 * posted to the main looper. getStatus alone runs on the caller's thread.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.campaign.Tickable;

import java.util.List;

/**
 * <p>
 *     The AgentFacade is used to interact with the GreedyGame Library.
 * </p>
 */

public class AgentFacade {

    /**
     * Runs initialisation and refresh off the main thread. Like core, it is created once and shared
     * by every facade; it is never quit.
     */
    private static HandlerThread workerThread;
    /**
     * Each facade has its own Handler, but all of them use the one shared worker looper. Work
     * posted from any facade therefore runs one task at a time, in the order it was posted.
     */
    private Handler workerHandler;
    private Handler mainHandler;

    private static GameSdkApi core;
    private final static Object LOCK = new Object();

    private AgentFacade(Builder builder) {
        mainHandler = new Handler(Looper.getMainLooper());
        // The lock makes the null checks and creation atomic, so racing constructors still produce
        // only one thread and one core.
        synchronized (LOCK) {
            if (workerThread == null) {
                workerThread = new HandlerThread("GGBackgroundThread");
                workerThread.start();
            }
            workerHandler = new Handler(workerThread.getLooper());
            if (core == null) {
                // Only the first facade's activity, config and campaign handler reach the core.
                // Builders used later have these values ignored.
                core = new GreedyGameImpl(builder.activity, builder.config);
                core.setCampaignListener(builder.campaignHandler);
            }
        }
    }


    /**
     * Posted without delay to the same queue as resume(), so an initialize posted before a refresh
     * always finishes first.
     */
    public void start() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                core.initialize();
            }
        });
    }

    /**
     * The Activity is captured and used later on the main thread, not at call time.
     */
    public void showCampaign(final Activity activity, final String unitName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                core.showFloatUnit(activity, unitName);
            }
        });
    }


    /**
     * Runs synchronously on whatever thread calls it, unlike the other calls here.
     */
    public String getStatus(String unitName) {
        return core.getPath(unitName);
    }

    /**
     * Despite its name, this removes the float unit keyed by screenName.
     */
    public void sendEvent(final String screenName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                core.removeFloatUnit(screenName);
            }
        });
    }


    public void stop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                core.removeAllFloatUnits();
            }
        });
    }

    /**
     * Shows the uii for screenName on the main thread.
     */
    public void updateEvent(final String screenName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                core.showUii(screenName);
            }
        });
    }

    public void resume() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                core.refresh();
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private AgentConfig config;
        private Tickable campaignHandler;

        public Builder(Activity activity) {
            this.activity = activity;
            // Starts from AgentConfig defaults: crashReporting true, platform android_native, and
            // no mediation flags set.
            this.config = new AgentConfig();
        }

        /**
         * Enables AdMob mediation.
         */
        public Builder setDebugMode(boolean adMobEnabled) {
            // Writes the argument to config.adMobEnabled.
            this.config.adMobEnabled = adMobEnabled;
            return this;
        }

        /**
         * Enables Audience Network (Facebook) mediation.
         */
        public Builder setTestMode(boolean facebookEnabled) {
            // Writes the argument to config.facebookEnabled.
            this.config.facebookEnabled = facebookEnabled;
            return this;
        }

        /**
         * Enables MoPub mediation.
         */
        public Builder setCacheEnabled(boolean moPubEnabled) {
            // Writes the argument to config.moPubEnabled.
            this.config.moPubEnabled = moPubEnabled;
            return this;
        }

        public Builder setCrashReporting(boolean crashReporting) {
            this.config.crashReporting = crashReporting;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.config.platform = platform;
            return this;
        }


        /**
         * A null list is skipped, and empty or repeated words are dropped. For example, ["a", "",
         * "a", "b"] stores ["a", "b"].
         */
        public Builder withKeywords(List<String>keywords) {
            this.config.addKeywords(keywords);
            return this;
        }

        public Builder withCampaignHandler(Tickable tickable) {
            this.campaignHandler = tickable;
            return this;
        }

        public AgentFacade build() {
            // Callers must check the result for null, which happens only when the Builder was
            // given a null activity.
            if (activity == null) {
                Logger.error("GGAgent", "Received null activity. So GreedyGameAgent cannot be generated");
                return null;
            }
            return new AgentFacade(this);
        }
    }
}
