package com.greedygame.android.core.campaign;

import android.app.Activity;
import android.content.Context;

import com.greedygame.android.core.mediation.MediationPartner;
import com.greedygame.android.core.network.RequestTypes;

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
public class CampaignManager {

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

    private static volatile CampaignManager instance = new CampaignManager(null);

    private final Storage storage;
    private final AssetDownloader assetDownloader = new AssetDownloader();
    private final List<Controllable> controllables = new CopyOnWriteArrayList<>();
    private final List<AvailabilityListener> listeners = new CopyOnWriteArrayList<>();

    private volatile String campaignId;
    private volatile String requestId;
    private volatile MediationPartner partner;
    private volatile Map<String, CampaignAsset> assets = Collections.emptyMap();

    public CampaignManager(Context context) {
        storage = new Storage(context == null ? null
                : new File(context.getFilesDir(), "greedygame").getAbsolutePath());
        if (context != null) {
            instance = this;
        }
    }

    public static CampaignManager getInstance() {
        return instance;
    }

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
        return partner == null || partner.getNetwork() == null ? RequestTypes.MediationNetwork.BASIC : partner.getNetwork();
    }

    public String getPartnerName() {
        return getPartner().toString();
    }

    /**
     * The activity that shows the campaign's prepared partner ad, or null when none is prepared.
     */
    public Class<? extends Activity> getPartnerActivity() {
        return null;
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
        this.assets = new ConcurrentHashMap<>(assets);
        this.partner = partner;
        for (Controllable controllable : controllables) {
            controllable.onBeaconData(beacons);
        }
        for (AvailabilityListener listener : listeners) {
            listener.onCampaignUpdated();
        }
    }

    void clear() {
        campaignId = null;
        partner = null;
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
        for (Controllable controllable : controllables) {
            controllable.onDestroy();
            controllable.stopListening();
        }
    }
}
