/*
 * Implements the SDK's public calls by checking the setup once in initialize, building a campaign
 * Agent, and then forwarding float, UII, path and refresh calls to that agent. The campaignAgent
 * field serves as the initialized marker: every forwarding method checks it, and while it is null
 * it only logs or returns an empty path, so initialize must succeed first. initialize checks the
 * ad units, the Android API level, Play Services and the manifest activities, in that order, and
 * reports failures through logs, the listener, the native JavaProxy bridge or a CAMPAIGN_ERROR
 * signal, depending on the check. Once the agent is built, this object becomes the engine's
 * properties listener. onPropertiesPrepared then starts the campaign provider, and refresh
 * restarts it later.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.greedygame.android.JavaProxy;
import com.greedygame.android.utils.ActivityHelper;
import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.tracking.Tracker;
import com.greedygame.android.core.sdk.playservices.PlayServicesHelper;
import com.greedygame.android.core.sdk.SdkInfo;
import com.greedygame.android.core.campaign.Tickable;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.FacebookUiiActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point implementation of the GreedyGame SDK: initialization,
 * float units, UII and refresh.
 */
public class GreedyGameImpl implements GameSdkApi, SdkInfo.PropertiesListener {

    /**
     * Null until initialize passes every check; a non-null value makes a later initialize call
     * refresh instead of building a new agent.
     */
    private Agent campaignAgent;

    /**
     * Supplies the platform, game id, keywords (the ad units) and the mediation enable flags read
     * by initialize and the manifest scan.
     */
    private AgentConfig config;
    /**
     * Held so a listener set before initialize can be handed to the campaign provider once the
     * agent exists; cleared by removeCampaignListener, including after an init error has been
     * delivered to it.
     */
    private Tickable campaignListener;

    /**
     * Weak so this object does not keep the game's Activity from being garbage collected;
     * initialize returns early if the referent is gone.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set to true only by scanManifestActivities and never reset; the AdMob, MoPub and Facebook
     * flags are set only when that mediation is enabled in the config.
     */
    private boolean adMobActivityFound = false;
    private boolean moPubActivityFound = false;
    private boolean facebookActivityFound = false;
    private boolean webActivityFound = false;
    private boolean s2sActivityFound = false;

    /**
     * Rebuilt on each scan. It starts with the web and S2S activity names and drops each one
     * found, so whatever remains is joined into the error message.
     */
    private List<String> missingActivities;

    /**
     * Bound to the main looper so init errors reach the listener and JavaProxy on the UI thread,
     * whichever thread called initialize.
     */
    private Handler mainHandler;

    /**
     * @param activity  instance of Activity of the app from which GreedyGameAgent is initialized
     * @param config instance of AgentConfig
     */
    public GreedyGameImpl(Activity activity, AgentConfig config) {
        activityRef = new WeakReference<>(activity);
        this.config = config;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called back by the engine after initialize has registered this object as its properties
     * listener; campaignAgent is already assigned by then, so the provider is started only once
     * properties exist.
     */
    @Override
    public void onPropertiesPrepared() {
        Logger.debug("GreImpl", "SDK properties prepared");
        campaignAgent.getCampaignProvider().start();
    }

    /**
     * Initializes GreedyGameAgent after checking the platform, the ad units
     * and the activities declared in the manifest.
     */

    @Override
    public synchronized void initialize() {
        // Synchronized like refresh, which this method calls on a repeated initialize; Java locks
        // are reentrant, so that nested call does not block.
        Activity activity = activityRef.get();
        if (activity == null) {
            Logger.debug("GreImpl", "[ERROR] Activity while initializing");
            return;
        }

        // Written to SdkInfo's static fields before any check, so they stay set even when
        // initialization fails below.
        SdkInfo.platform = config.getPlatform();
        SdkInfo.gameId = config.getGameId();

        // Default platform when none is set

        if (TextUtils.isEmpty(SdkInfo.platform)) {
            SdkInfo.platform = "android_native";
        }

        // No 'keywords' are added yet
        if (config.getKeywords().isEmpty()) {

            // An empty keyword list ends initialization with no agent built; the callbacks are
            // posted and run later on the main thread.
            Logger.error("GreImpl", "GreedyGame SDK cannot be initialized without adding AdUnits");

            // Make sure to dispatch error on main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (campaignListener != null) {
                        campaignListener.onError("GreedyGame SDK cannot be initialized without adding AdUnits");
                        // Removing also clears campaignListener, so a later failed initialize does
                        // not notify this listener again unless it is set anew.
                        removeCampaignListener(campaignListener);
                    }
                    // The native bridge is called whether or not a Java listener exists; a missing
                    // native method is caught and logged instead of throwing on the main thread.
                    try {
                        JavaProxy.onError("GreedyGame SDK cannot be initialized without adding AdUnits");
                    }catch (UnsatisfiedLinkError e) {
                        // Native onError may be unavailable; only logged
                        Logger.error("GreImpl", "onError method not available.\n" + e.getLocalizedMessage());
                    }
                }
            });

        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API levels below 17 (Jelly Bean MR1) are rejected; unlike the keyword check, this
            // path also sends a CAMPAIGN_ERROR signal.
            Logger.error("GreImpl","GreedyGame SDK cannot be initialized with an android SDK version less than 17. Current version is " + Build.VERSION.SDK_INT);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (campaignListener != null) {
                        campaignListener.onError("GreedyGame SDK cannot be initialized with an android SDK version less than 17.");
                        removeCampaignListener(campaignListener);
                    }

                    try {
                        JavaProxy.onError("GreedyGame SDK cannot be initialized with an android SDK version less than 17.");
                    }catch (UnsatisfiedLinkError e) {
                        // Native onError may be unavailable; only logged
                        Logger.error("GreImpl", "onError method not available.\n" + e.getLocalizedMessage());
                    }
                }
            });
                    // These lines run at once on the calling thread, not in the posted runnable,
                    // so the signal can go out before the listener is told. RequestManager is
                    // initialized with the application context before the send, as before every
                    // SignalManager.send in this class.
                    RequestManager.getInstance().init(activity.getApplicationContext());
                    ReportParam el = new ReportParam("error",
                            SignalValue.fromString("GreedyGame SDK cannot be initialized with an android SDK version less than 17."));
                    SignalManager.getInstance().send(RequestTypes.EventName.CAMPAIGN_ERROR, el);
        } else if (config.adMobEnabled && ! PlayServicesHelper.isAvailable(activity.getApplicationContext())) {
            // Required minimum play service version not available
            Logger.error("GreImpl", "Admob mediation is activated but required minimum play services not available. So GreedyGame SDK will not be initialized");
            // This branch only logs: there is no listener callback, JavaProxy call or signal, and
            // campaignAgent stays null.
            Logger.error("GreImpl", "Use minimum play services version supported or disable Admob");
        } else {

            // A second initialize after success neither rescans the manifest nor rebuilds the
            // agent; it goes to refresh, which is still gated by canRefresh.
            if (campaignAgent != null) {
                // GreedyGameAgent is already initialized
                Logger.info("GreImpl", "GreedyGame Already initialized. Calling startEventRefresh to refresh campaign.");
                refresh();
                return;
            }

            // Taken before the manifest scan and the agent build, and stored as INIT_TIMESTAMP
            // only if the agent gets built.
            long initTs = System.currentTimeMillis();

            activityRef = new WeakReference<Activity>(activity);
            // Must run before the checks below, which read the found flags and missingActivities
            // that it sets.
            scanManifestActivities();


            // The mediation checks come first and only one error is reported per call. For
            // example, with AdMob enabled but its activity undeclared, no agent is built even if
            // the web and S2S activities are present.
            if (config.adMobEnabled && !adMobActivityFound) {
                    // If Admob mediation is requested but activity not available
                    String error = GGAdMobActivity.class.getName() + " not declared in game Manifest";
                    RequestManager.getInstance().init(activity.getApplicationContext());
                    ReportParam el = new ReportParam("error",
                            SignalValue.fromString(error));
                    SignalManager.getInstance().send(RequestTypes.EventName.CAMPAIGN_ERROR, el);
                    Logger.error("GreImpl", error);
            } else if (config.facebookEnabled && !facebookActivityFound) {
                    // If facebook Mediation is requested but activity is not available
                    String error = FacebookUiiActivity.class.getSimpleName() + " not declared in game manifest";
                    RequestManager.getInstance().init(activity.getApplicationContext());
                    ReportParam el = new ReportParam("error",
                            SignalValue.fromString(error));
                    SignalManager.getInstance().send(RequestTypes.EventName.CAMPAIGN_ERROR, el);
                    Logger.error("GreImpl", error);

            } else if (config.moPubEnabled && !moPubActivityFound) {

                String error = GGMoPubActivity.class.getSimpleName() + " not declared in game manifest";
                RequestManager.getInstance().init(activity.getApplicationContext());
                ReportParam el = new ReportParam("error",
                        SignalValue.fromString(error));
                SignalManager.getInstance().send(RequestTypes.EventName.CAMPAIGN_ERROR, el);
                Logger.error("GreImpl", error);

            } else if (webActivityFound && s2sActivityFound) {

                // Everything is good to go
                campaignAgent = new AgentBuilder().withActivity(activity).withConfig(config).build();
                SignalManager.getInstance().setValue(SignalManager.SignalKey.INIT_TIMESTAMP, SignalValue.fromLong(initTs));

                // Hands any listener stored before initialize to the now-existing campaign
                // provider; setCampaignListener removes that same listener from the provider
                // before adding it.
                setCampaignListener(campaignListener);

                // Registers this object so the engine calls onPropertiesPrepared, which is what
                // starts the campaign provider after the first initialize.
                campaignAgent.getEngine().setPropertiesListener(this);

                SignalManager.getInstance().setValue(SignalManager.SignalKey.INIT_TIMESTAMP, SignalValue.fromLong(initTs));

                setCampaignListener(campaignListener);

                // The game id is read back from the engine, not from config; an empty id is only
                // logged, and the built agent is kept.
                String gameId = campaignAgent.getEngine().getGameId();
                if (TextUtils.isEmpty(gameId)) {
                    Logger.error("GreImpl", "GreedyGame SDK cannot work without the GameId. Please provide the Game id as greedygame_profile in strings.xml");
                } else {
                    Logger.info("GreImpl", "Initializing GreedyGameAgent with Game id: " + gameId + " with SDK Version: " + SdkInfo.getInstance().getSdkVersion());

                    if (config.adMobEnabled) {
                        Logger.info("GreImpl", "Admob Mediation enabled");
                    } else {
                        Logger.info("GreImpl", "Admob Mediation not enabled");
                    }

                    if (config.facebookEnabled) {
                        Logger.info("GreImpl", "Facebook Mediation enabled");
                    } else {
                        Logger.info("GreImpl", "Facebook Mediation not enabled");
                    }

                    if (config.moPubEnabled) {
                        Logger.info("GreImpl", "Mopub Mediation enabled");
                    } else {
                        Logger.info("GreImpl", "Mopub Mediation not enabled");
                    }
                }
            } else {
                // Reached when the web or S2S activity is missing. For example, with only the S2S
                // activity missing, the list holds just its class name, so the message is that
                // name followed by ",not declared in Game Manifest".
                String error = "";
                for (int i = 0; i < missingActivities.size(); i++) {
                    error += missingActivities.get(i) + ",";
                }
                error += "not declared in Game Manifest";

                RequestManager.getInstance().init(activity.getApplicationContext());
                ReportParam el = new ReportParam("error",
                        SignalValue.fromString(error));
                SignalManager.getInstance().send(RequestTypes.EventName.CAMPAIGN_ERROR, el);
                Logger.error("GreImpl", error);
            }
        }
    }

    /**
     * Show/Inject the Float Unit on Screen
     *
     * @param activity
     * @param float_tag Associates the Unit with a label 'float_tag'
     */
    @Override
    public void showFloatUnit(Activity activity, String float_tag) {
        Logger.info("GreImpl", "Show Float unit: " + float_tag);

        // Each forwarding method follows this pattern: track the call, then delegate to the agent,
        // or only log when initialize has not built it.
        if (campaignAgent != null) {
            Tracker.track("Show Float: " + float_tag);
            campaignAgent.getCampaignController().showFloat(activity, float_tag);
        } else {
            Logger.error("GreImpl", "GreedyGame SDK has to be initialized before calling show float ");
        }
    }


    /**
     * Remove the Float from Screen (if present)
     *
     * @param float_tag label of the Float unit
     */
    @Override
    public void removeFloatUnit(String float_tag) {
        Logger.info("GreImpl", "Remove Float unit: " + float_tag);

        if (campaignAgent != null) {
            Tracker.track("Remove Float: " + float_tag);
            campaignAgent.getCampaignController().removeFloat(float_tag);
        } else {
            Logger.error("GreImpl", "GreedyGame SDK has to be initialized before calling remove float");
        }
    }

    /**
     * Remove All the Floats from the Screen
     */
    @Override
    public void removeAllFloatUnits() {
        Logger.info("GreImpl", "Remove All Float unit");

        if (campaignAgent != null) {
            Tracker.track("Remove All Float");
            campaignAgent.getCampaignController().removeAllFloats();
        } else {
            Logger.error("GreImpl", "GreedyGame SDK has to be initialized before calling remove all float");
        }

    }

    /**
     * Show a Uii
     *
     * @param unitName Name of the Unit
     */
    @Override
    public void showUii(String unitName) {
        Logger.info("GreImpl", "Show Uii: " + unitName);

        if (campaignAgent != null) {
            Tracker.track("Show UII: " + unitName);
            // UIIs go through the agent's UI manager, not the campaign controller that handles
            // floats.
            campaignAgent.getUiManager().showUii(unitName);
        } else {
            Logger.error("GreImpl", "GreedyGame SDK has to be initialized before calling show UII");

        }
    }

    /**
     * Get the Path of the campaign creative given the name of the ad unit
     *
     * @param unitName
     * @return the file path of the campaign assets
     */
    @Override
    public String getPath(String unitName) {
        Logger.info("GreImpl", "GetPath for unit: " + unitName);
        // Before initialization callers get an empty string, not null, and no tracking event is
        // sent.
        if (campaignAgent == null) {
            return "";
        }

        Tracker.track(unitName + " path requested");
        return campaignAgent.getCampaignProvider().getPath(unitName);
    }

    /**
     * Sets the CampaignState Listener
     * Useful in capturing campaign events
     *
     * @param campaignState listener instance which implements {@link Tickable}
     */
    @Override
    public void setCampaignListener(Tickable campaignState) {
        Logger.info("GreImpl", "Set Campaign state listener");
        // Removes the listener passed in, not the one already stored; that call also clears
        // campaignListener before it is reassigned below.
        removeCampaignListener(campaignState);
        this.campaignListener = campaignState;

        // Without an agent the listener is only stored; initialize passes it to the provider after
        // building the agent.
        if (campaignAgent != null) {
            campaignAgent.getCampaignProvider().addListener(campaignState);
        }
    }


    /**
     * Removes the campaign State listener
     *
     * @param campaignState instance of {@link Tickable} associated with the CampaignState
     */
    public void removeCampaignListener(Tickable campaignState) {
        Logger.info("GreImpl", "Remove Campaign state listener");
        // Cleared whichever listener is passed, even one that differs from the stored listener.
        this.campaignListener = null;
        if (campaignAgent != null) {
            campaignAgent.getCampaignProvider().removeListener(campaignState);
        }
    }

    /**
     * This refresh is also event triggered
     */

    @Override
    public synchronized void refresh() {

        Logger.info("GreImpl", "Refresh initiated by event");

        // Also reached from initialize once the agent exists; both methods lock on this object.
        if (campaignAgent == null) {
            Logger.error("GreImpl", "GreedyGameAgent has to be initialized before calling refresh");
            return ;
        }

        // The loader's canRefresh gates the restart; a refused call is only tracked and logged.
        if (campaignAgent.getCampaignLoader().canRefresh()) {

            long initTs = System.currentTimeMillis();
            // INIT_TIMESTAMP is reset on each accepted refresh, just as when the agent is first
            // built.
            SignalManager.getInstance().setValue(SignalManager.SignalKey.INIT_TIMESTAMP, SignalValue.fromLong(initTs));

            if(activityRef != null) {
                // Registers the Activity held from initialize with ActivityHelper before the
                // provider restarts.
                ActivityHelper.register(activityRef.get());
            }
            // Can accept refresh request: restart the campaign manager
            campaignAgent.getCampaignProvider().start();
        } else {
            Tracker.track("Called refresh too early");
            Logger.info("GreImpl", "GreedyGameAgent not yet ready for refresh");
        }

    }



    private void scanManifestActivities() {
        // A fresh list on each scan, while the found flags are fields and keep any true value from
        // an earlier scan.
        missingActivities = new ArrayList<>();
        // initialize calls this only after confirming that the weak reference still holds an
        // Activity.
        PackageManager pm = activityRef.get().getPackageManager();
        PackageInfo info;
        String packageName = activityRef.get().getPackageName();
        String adMobActivity = GGAdMobActivity.class.getName();
        String facebookActivity = FacebookUiiActivity.class.getName();
        String moPubActivity = GGMoPubActivity.class.getName();
        String s2sactivity = GGS2SActivity.class.getName();
        String webActivity = GGWebActivity.class.getName();

        missingActivities.add(webActivity);
        missingActivities.add(s2sactivity);

        try {
            // GET_ACTIVITIES fills info.activities with this app's declared activities; their
            // names are compared with the fully qualified names from getName().
            info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            for (ActivityInfo activityInfo : info.activities) {
                if(activityInfo.name.equals(webActivity)) {
                    webActivityFound = true;
                    missingActivities.remove(webActivity);
                }

                if(activityInfo.name.equals(s2sactivity)) {
                    s2sActivityFound = true;
                    missingActivities.remove(s2sactivity);
                }

                // Mediation activities are matched only when enabled, so a declared but disabled
                // one leaves its flag false.
                if (config.adMobEnabled && activityInfo.name.equals(adMobActivity)) {
                    adMobActivityFound = true;
                }
                if (config.facebookEnabled && activityInfo.name.equals(facebookActivity)) {
                    facebookActivityFound = true;
                }
                if (config.moPubEnabled && activityInfo.name.equals(moPubActivity)) {
                    moPubActivityFound = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Unexpected error
           Logger.error("GreImpl", e.getMessage());
        }
    }
}
