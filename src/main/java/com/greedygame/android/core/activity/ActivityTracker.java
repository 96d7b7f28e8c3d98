/*
 * Forwards the lifecycle steps of one activity to the current campaign store, so controllables
 * follow the game's screen. The constructor registers with the application, so callbacks arrive
 * for every activity in the app. Each handler passes on only the activity that ActivityHelper
 * reports as the game. The store is looked up on every call, so a store built later still receives
 * later steps. Saving instance state is ignored.
 */
package com.greedygame.android.core.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.greedygame.android.agent.AgentConfig;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.utils.ActivityHelper;
import com.greedygame.android.utils.log.Logger;

/**
 * Follows the lifecycle of the game's activity and hands each step to the campaign store, which
 * passes it on to its controllables.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Constructing a tracker is enough to start tracking; two trackers would forward each step
     * twice.
     */
    public ActivityTracker(Activity activity, AgentConfig config) {
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        Logger.debug("ActTrkr", "Tracking " + activity.getClass().getSimpleName() + " on " + config.getPlatform());
    }

    /**
     * Compared by identity, so a recreated activity counts only once ActivityHelper returns that
     * new instance.
     */
    private boolean isGame(Activity activity) {
        return activity == ActivityHelper.getActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isGame(activity)) {
            CampaignManager.getInstance().onCreate();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isGame(activity)) {
            CampaignManager.getInstance().onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isGame(activity)) {
            CampaignManager.getInstance().onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isGame(activity)) {
            CampaignManager.getInstance().onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isGame(activity)) {
            CampaignManager.getInstance().onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isGame(activity)) {
            CampaignManager.getInstance().onDestroy();
        }
    }
}
