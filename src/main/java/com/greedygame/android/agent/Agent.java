/*
 * Builds and holds the SDK's collaborating components from one Activity and one AgentConfig. The
 * constructor wires them in dependency order: network and preferences first, then the engine,
 * whose config drives logging and activity tracking. After that come the campaign store, beacons,
 * provider and service, then the UI manager, controller and loader. Its accessors hand these
 * instances to other code. The application context and the crash reporter are static, so they are
 * shared by all instances and replaced whenever a later Agent is built.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.content.Context;

import com.greedygame.android.utils.ActivityHelper;
import com.greedygame.android.utils.SharedPrefs;
import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.activity.ActivityTracker;
import com.greedygame.android.core.campaign.CampaignHelper;
import com.greedygame.android.core.campaign.CampaignLoader;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProvider;
import com.greedygame.android.core.campaign.beacon.BeaconManager;
import com.greedygame.android.core.campaign.unit.controller.CampaignController;
import com.greedygame.android.core.campaign.uii.UiManager;
import com.greedygame.android.core.engine.CoreEngine;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.core.reporting.crash.CrashReporter;
import com.greedygame.android.core.reporting.signal.SignalListener;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.service.CampaignService;

/**
 * This class is the context class to all the modules required by the GreedyGame SDK.
 */
public class Agent {

    /**
     * Static and overwritten by each constructor call; it stays null until the first Agent is
     * built.
     */
    private static Context appContext;

    private final AgentConfig config;

    private final SharedPrefs prefs;

    private final RequestManager requestManager;

    private final CoreEngine coreEngine;


    private final CampaignService campaignService;

    private final CampaignController campaignController;

    private final CampaignHelper campaignHelper;

    private final UiManager uiManager;

    private final ActivityTracker activityTracker;

    private final CampaignProvider campaignProvider;

    private final CampaignManager campaignStore;


    private final BeaconManager beaconManager;


    private final SignalListener reporter;

    private final CampaignLoader campaignLoader;

    /**
     * Assigned only when crashReporting is true. Otherwise it keeps whatever an earlier Agent set,
     * or null if none did.
     */
    private static CrashReporter crashReporter;

    Agent(Activity activity, AgentConfig config) {
        // The application context outlives the Activity. It, rather than the activity, is passed
        // to every component below.
        appContext = activity.getApplicationContext();
        this.config = config;

        requestManager = RequestManager.getInstance();
        // The singleton is initialised before any component that is built with it, namely the
        // provider.
        requestManager.init(appContext);

        prefs = new SharedPrefs(appContext, "GreedyGamePrefsFile");
        reporter = SignalManager.getInstance();

        // Build the core Engine with the available configurations
        coreEngine = new CoreEngine
                .Builder(appContext)
                .withPrefs(prefs)
                .withConfig(this.config)
                .withSignalListener(reporter)
                .build();

        // Both Logger settings are static, so logging follows the most recently built engine. The
        // engine must be built before this line.
        Logger.setConfig(coreEngine.getConfig());
        Logger.sink = coreEngine.getLogSink();

        ActivityHelper.register(activity);

        // Uses the engine's config rather than this.config, the same one handed to Logger.
        activityTracker = new ActivityTracker(activity, coreEngine.getConfig());


        campaignStore = new CampaignManager(appContext);

        beaconManager = new BeaconManager(campaignStore);

        campaignProvider = new CampaignProvider
                .Builder(appContext)
                .withCoreEngine(coreEngine)
                .withRequestManager(requestManager)
                .withBeaconManager(beaconManager)
                .withSignalListener(reporter)
                .withConfig(this.config)
                .build();


        // Initialise Campaign Service
        campaignService = new CampaignService
                .Builder()
                .withContext(appContext)
                .withStore(campaignProvider.getStore())
                .withProvider(campaignProvider)
                .build();

        // The service needs the provider and its store at build time, while the provider needs the
        // service. The provider is therefore built first and receives the service through this
        // setter.
        campaignProvider.setService(campaignService);


        campaignHelper = new CampaignHelper(campaignProvider);

        // Initialise UI Manager
        uiManager = UiManager.getInstance();
        // Singleton that is re-initialised on every Agent construction, with the latest provider
        // and prefs.
        uiManager.init(activity.getApplicationContext(), campaignProvider, prefs);


        campaignController = new CampaignController(campaignProvider, campaignStore);

        campaignLoader = new CampaignLoader
                .Builder()
                .withProvider(campaignProvider)
                .withHelper(campaignHelper)
                .build();

        // AgentConfig makes this flag true by default, so a reporter is created unless it is
        // switched off.
        if (this.config.crashReporting) {
            crashReporter = new CrashReporter(appContext);
        }
    }


    public static Context getAppContext() {
        return appContext;
    }

    public CampaignLoader getCampaignLoader() {
        return campaignLoader;
    }

    public CoreEngine getEngine() {
        return coreEngine;
    }

    public CampaignProvider getCampaignProvider() {
        return campaignProvider;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public CampaignController getCampaignController() {
        return campaignController;
    }

    /**
     * May return null when crash reporting was disabled for every Agent built so far.
     */
    public static CrashReporter getCrashReporter() {
        return crashReporter;
    }
}
