/*
 * Holds the current campaign: its id, the request id, the downloaded asset of each unit, and the
 * partner with its adapter. It fans events out to two lists: AvailabilityListeners hear changes to
 * the campaign, and Controllables hear beacon data and the game activity's lifecycle.
 * CampaignProvider drives it through initialized(), loading(), setCampaign() and clear(), and
 * ActivityTracker drives the lifecycle methods. The static instance is replaced by each store
 * built with a context, so a reference taken earlier keeps the older store. Volatile fields and
 * copy-on-write lists let other threads read without locking.
 */
package com.greedygame.android.core.campaign;

import android.app.Activity;
import android.content.Context;

import com.greedygame.android.core.mediation.MediationAdapter;
import com.greedygame.android.core.mediation.MediationInfo;
import com.greedygame.android.core.mediation.MediationListener;
import com.greedygame.android.core.mediation.MediationPartner;
import com.greedygame.android.core.mediation.admob.AdMobNativeAdapter;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.FacebookNativeAdapter;
import com.greedygame.android.core.mediation.facebook.FacebookUiiActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.mediation.greedygame.S2SMediationAdapter;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.greedygame.android.core.mediation.mopub.MoPubMediationAdapter;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.sdk.SdkInfo;
import com.greedygame.android.core.template.TemplateManager;
import com.greedygame.android.utils.log.Logger;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * The campaign store: holds the current campaign, its downloaded units and partner, and tells its
 * listeners and controllables what happens to it. The last one built is the SDK's store.
 */
public class CampaignManager implements MediationListener {

    /**
     * Hears what happens to the stored campaign; each part overrides what it uses.
     */
    public interface AvailabilityListener {
        default void onInitialized() {
        }

        default void onCampaignLoading() {
        }

        default void onCampaignUpdated() {
        }

        default void onCampaignPaused() {
        }

        default void onCampaignResumed() {
        }

        default void onCampaignCleared() {
        }
    }

    /**
     * Where the campaign's files are kept.
     */
    public static final class Storage {
        private final String basePath;

        Storage(String basePath) {
            this.basePath = basePath;
        }

        public String getBasePath() {
            return basePath;
        }
    }

    /**
     * Starts as a store without a context, so getInstance() never returns null; that store's
     * storage base path is null.
     */
    private static volatile CampaignManager instance = new CampaignManager(null);

    private final Storage storage;
    private final AssetDownloader assetDownloader = new AssetDownloader();
    /**
     * Copy-on-write, so lifecycle loops can run while another thread registers or unregisters;
     * each loop sees the list as it was when the loop began.
     */
    private final List<Controllable> controllables = new CopyOnWriteArrayList<>();
    private final List<AvailabilityListener> listeners = new CopyOnWriteArrayList<>();

    private volatile String campaignId;
    private volatile String requestId;
    private volatile MediationPartner partner;
    /**
     * Replaced as a whole map by setCampaign() and clear() and never edited in place, so readers
     * see one campaign's assets at a time.
     */
    private volatile Map<String, CampaignAsset> assets = Collections.emptyMap();
    private final Context context;
    private volatile MediationAdapter adapter;
    private volatile boolean partnerPrepared;

    public CampaignManager(Context context) {
        this.context = context;
        // Files go under the app's files folder in a greedygame subfolder; without a context the
        // base path is null.
        storage = new Storage(context == null ? null
                : new File(context.getFilesDir(), "greedygame").getAbsolutePath());
        if (context != null) {
            // Only a store built with a context becomes the shared instance.
            instance = this;
        }
    }

    public static CampaignManager getInstance() {
        return instance;
    }

    /**
     * Unlike addListener(), this does not check for duplicates, so a controllable registered twice
     * hears each step twice.
     */
    public void register(Controllable controllable) {
        controllables.add(controllable);
    }

    public void unregister(Controllable controllable) {
        controllables.remove(controllable);
    }

    public void addListener(AvailabilityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AvailabilityListener listener) {
        listeners.remove(listener);
    }

    public Storage getStorage() {
        return storage;
    }

    public AssetDownloader getAssetDownloader() {
        return assetDownloader;
    }

    public String getCampaignId() {
        return campaignId;
    }

    /**
     * The session id the ad server gave with the last campaign response.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The campaign's partner network, {@link RequestTypes.MediationNetwork#BASIC} without one.
     */
    public RequestTypes.MediationNetwork getPartner() {
        // Falls back to BASIC when there is no partner or the partner's network is unset.
        return partner == null || partner.getNetwork() == null ? RequestTypes.MediationNetwork.BASIC : partner.getNetwork();
    }

    public String getPartnerName() {
        return getPartner().toString();
    }

    /**
     * The activity that shows the campaign's prepared partner ad, or null when none is prepared.
     */
    public Class<? extends Activity> getPartnerActivity() {
        // Requires an adapter whose preparation has finished. The instanceof chain maps each
        // adapter type to its activity, and any other type gives null.
        MediationAdapter prepared = getMediationInfo() == null ? null : adapter;
        return prepared instanceof S2SMediationAdapter ? GGS2SActivity.class
                : prepared instanceof AdMobNativeAdapter ? GGAdMobActivity.class
                : prepared instanceof FacebookNativeAdapter ? FacebookUiiActivity.class
                : prepared instanceof MoPubMediationAdapter ? GGMoPubActivity.class : null;
    }

    /**
     * The prepared partner ad, or null before its preparation ends or after it failed.
     */
    public MediationInfo getMediationInfo() {
        MediationAdapter current = adapter;
        // The adapter is read into a local once, so a concurrent clear() between the null check
        // and getInfo() cannot null it out.
        return partnerPrepared && current != null ? current.getInfo() : null;
    }

    /**
     * Starts the partner's adapter: S2S partners always, SDK partners when their network's flag is
     * on.
     */
    private void startPartner(MediationPartner partner) {
        // Resets first, so an absent or unusable partner leaves no adapter from the previous
        // campaign behind.
        partnerPrepared = false;
        adapter = null;
        if (partner == null || !partner.isUsable()) {
            return;
        }
        SdkInfo info = SdkInfo.getInstance();
        TemplateManager templates = new TemplateManager();
        // The S2S type is checked first, so an S2S partner gets the S2S adapter whatever its
        // network. Other partners need their flag value to be exactly the string true; with no
        // adapter, nothing is loaded.
        if (partner.getType() == RequestTypes.ClientType.S2S) {
            adapter = new S2SMediationAdapter(context, templates, partner, this);
        } else if (partner.getNetwork() == RequestTypes.MediationNetwork.ADMOB && "true".equals(info.getValue("admob_enabled"))) {
            adapter = new AdMobNativeAdapter(context, templates, partner, this);
        } else if (partner.getNetwork() == RequestTypes.MediationNetwork.FACEBOOK && "true".equals(info.getValue("facebook enabled"))) {
            adapter = new FacebookNativeAdapter(context, templates, partner, this);
        } else if (partner.getNetwork() == RequestTypes.MediationNetwork.MOPUB && "true".equals(info.getValue("mopub enabled"))) {
            adapter = new MoPubMediationAdapter(context, templates, partner, this);
        }
        if (adapter != null) {
            // The field is assigned before load() runs, so a preparation callback already finds
            // the new adapter in place.
            adapter.load();
        }
    }

    @Override
    public void onPrepared() {
        // Set by the adapter's callback; startPartner() and onTemplateFailed() turn it back off.
        partnerPrepared = true;
    }

    @Override
    public void onTemplateFailed(String reason) {
        Logger.debug("CmpMgr", "Partner ad failed: " + reason);
        // After a failure, getMediationInfo() and getPartnerActivity() return null even though the
        // adapter stays assigned.
        partnerPrepared = false;
    }

    @Override
    public void onTemplatesLoaded(List<Template> templates) {
        for (Template template : templates) {
            Logger.debug("CmpMgr", "Unit " + template.getUnitId() + " drawn from template " + template.getTemplateId());
        }
    }

    public CampaignAsset getAsset(String unitId) {
        return unitId == null ? null : assets.get(unitId);
    }

    public Collection<CampaignAsset> getAssets() {
        return assets.values();
    }

    void initialized() {
        for (AvailabilityListener listener : listeners) {
            listener.onInitialized();
        }
    }

    void loading() {
        for (AvailabilityListener listener : listeners) {
            listener.onCampaignLoading();
        }
    }

    /**
     * Stores a campaign whose units are downloaded and hands its beacons to the controllables.
     */
    public void setCampaign(String campaignId, Map<String, CampaignAsset> assets, MediationPartner partner, JSONArray beacons) {
        this.campaignId = campaignId;
        // Copied into a concurrent map, so later changes to the caller's map do not affect the
        // stored campaign.
        this.assets = new ConcurrentHashMap<>(assets);
        this.partner = partner;
        // The partner is started before anyone is told, so listeners already see the new adapter,
        // though its preparation may still be running.
        startPartner(partner);
        // Controllables receive the beacons before listeners hear onCampaignUpdated.
        for (Controllable controllable : controllables) {
            controllable.onBeaconData(beacons);
        }
        for (AvailabilityListener listener : listeners) {
            listener.onCampaignUpdated();
        }
    }

    void clear() {
        // requestId is kept until the next session id arrives. partnerPrepared is left as is, but
        // with the adapter gone getMediationInfo() returns null.
        campaignId = null;
        partner = null;
        adapter = null;
        assets = Collections.emptyMap();
        for (AvailabilityListener listener : listeners) {
            listener.onCampaignCleared();
        }
    }

    public void onCreate() {
        for (Controllable controllable : controllables) {
            controllable.onCreate();
        }
    }

    public void onStart() {
        for (Controllable controllable : controllables) {
            controllable.onStart();
        }
    }

    public void onResume() {
        for (Controllable controllable : controllables) {
            controllable.onResume();
        }
        // Controllables resume before listeners hear onCampaignResumed; onPause() keeps the same
        // order.
        for (AvailabilityListener listener : listeners) {
            listener.onCampaignResumed();
        }
    }

    public void onPause() {
        for (Controllable controllable : controllables) {
            controllable.onPause();
        }
        for (AvailabilityListener listener : listeners) {
            listener.onCampaignPaused();
        }
    }

    public void onStop() {
        for (Controllable controllable : controllables) {
            controllable.onStop();
        }
    }

    /**
     * The game's activity is gone: the controllables end and stop listening to this store.
     */
    public void onDestroy() {
        // Each controllable ends and stops listening, but it stays in the list; removing it is
        // left to unregister().
        for (Controllable controllable : controllables) {
            controllable.onDestroy();
            controllable.stopListening();
        }
    }
}
