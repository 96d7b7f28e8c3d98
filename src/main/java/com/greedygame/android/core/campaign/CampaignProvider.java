/*
 * Runs campaign fetches. start() sends an init request for the configured unit ids, and the
 * response callbacks update the store, the saved prefs and the signal values, then notify the
 * Tickable listeners. A campaign is handed to the CampaignService to download, and listeners hear
 * onAvailable only when the service calls onCampaignStored(). No campaign clears the store and
 * yields onUnavailable; a parse or network error clears it and yields onError. setService() must
 * be called before a response carrying a campaign arrives.
 */
package com.greedygame.android.core.campaign;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.greedygame.android.agent.AgentConfig;
import com.greedygame.android.core.campaign.beacon.BeaconManager;
import com.greedygame.android.core.campaign.unit.UnitData;
import com.greedygame.android.core.engine.CoreEngine;
import com.greedygame.android.core.mediation.MediationPartner;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.network.request.InitRequest;
import com.greedygame.android.core.network.request.ResponseCallback;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalListener;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;
import com.greedygame.android.core.service.CampaignService;
import com.greedygame.android.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches campaigns from the ad server and tells the {@link Tickable} listeners how it went.
 * The init response is {"session_id": .., "campaign": {"id": .., "units": [..], "beacons": [..],
 * "partner": {..}}}; a response without "campaign" means no campaign is available.
 */
public class CampaignProvider implements ResponseCallback {

    private final CoreEngine engine;
    private final SignalListener signals;
    private final AgentConfig config;
    /**
     * Copy-on-write, so notify loops can run while listeners are added or removed; nulls and
     * duplicates are refused.
     */
    private final List<Tickable> listeners = new CopyOnWriteArrayList<>();
    private CampaignService service;
    /**
     * Makes sure the store hears initialized() only once, on the first start().
     */
    private volatile boolean started;

    private CampaignProvider(Builder builder) {
        engine = builder.engine;
        signals = builder.signalListener;
        config = builder.config;
        // The request manager is initialized during construction, so the builder must carry a
        // request manager and a context.
        builder.requestManager.init(builder.context);
        // When given, the beacon manager joins the listeners and hears every fetch outcome.
        if (builder.beaconManager != null) {
            addListener(builder.beaconManager);
        }
    }

    public void setService(CampaignService service) {
        this.service = service;
    }

    /**
     * Looked up on every call, so a store created after this provider is still the one used.
     */
    public CampaignManager getStore() {
        return CampaignManager.getInstance();
    }

    public void addListener(Tickable listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Tickable listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the ad server for a campaign for the configured units.
     */
    public void start() {
        if (!started) {
            started = true;
            getStore().initialized();
        }
        // loading() is sent on every start; this is what makes CampaignHelper report unsettled
        // until this fetch's outcome arrives.
        getStore().loading();
        Logger.debug("CmpPrvd", "Fetching campaign for units " + config.getKeywords());
        InitRequest request = new InitRequest(this);
        request.addUnitIds(config.getKeywords());
        request.send();
    }

    @Override
    public void onSuccess(String response) {
        JSONObject campaign;
        try {
            JSONObject json = new JSONObject(response);
            // optString gives "" when the key is missing, so a response without session_id leaves
            // the prefs, the request id and the session signals untouched.
            String sessionId = json.optString("session_id");
            if (!TextUtils.isEmpty(sessionId)) {
                // For example, if the prefs hold s1 and the response brings s2,
                // PREVIOUS_SESSION_ID becomes s1, and the prefs, the request id and SESSION_ID
                // become s2. On a first run there is no previous value, so only the new one is
                // set.
                String previous = engine.getPrefs().getString("random", null);
                if (previous != null) {
                    signals.setValue(SignalManager.SignalKey.PREVIOUS_SESSION_ID, SignalValue.fromString(previous));
                }
                engine.getPrefs().putString("random", sessionId);
                getStore().setRequestId(sessionId);
                signals.setValue(SignalManager.SignalKey.SESSION_ID, SignalValue.fromString(sessionId));
            }
            // Null when campaign is missing or is not an object; both cases are handled below as
            // no campaign.
            campaign = json.optJSONObject("campaign");
        } catch (JSONException e) {
            // Only text that does not parse as a JSON object reaches here, and it is reported like
            // any other campaign error.
            onError("Invalid campaign response: " + e.getMessage());
            return;
        }

        // An empty id counts as missing, so {"campaign": {}} is treated as no campaign.
        if (campaign == null || TextUtils.isEmpty(campaign.optString("id"))) {
            Logger.info("CmpPrvd", "No campaign available");
            getStore().clear();
            signals.send(RequestTypes.EventName.CAMPAIGN_UNAVAILABLE);
            for (Tickable listener : listeners) {
                listener.onUnavailable();
            }
            return;
        }

        String campaignId = campaign.optString("id");
        engine.getPrefs().putString("campaign_id", campaignId);
        signals.setValue(SignalManager.SignalKey.CAMPAIGN_ID, SignalValue.fromString(campaignId));
        signals.setValue(SignalManager.SignalKey.CAMPAIGN_FOUND_TIMESTAMP, SignalValue.fromLong(System.currentTimeMillis()));
        for (Tickable listener : listeners) {
            // onFound comes before the units are downloaded; onAvailable follows later, from
            // onCampaignStored().
            listener.onFound();
        }

        List<UnitData> units = new ArrayList<>();
        JSONArray unitArray = campaign.optJSONArray("units");
        // A missing units array gives an empty list, and entries that fail isValid() are dropped
        // without a report.
        for (int i = 0; unitArray != null && i < unitArray.length(); i++) {
            UnitData unit = new UnitData(unitArray.optJSONObject(i));
            if (unit.isValid()) {
                units.add(unit);
            }
        }
        JSONObject partnerJson = campaign.optJSONObject("partner");
        MediationPartner partner = partnerJson == null ? null : new MediationPartner(partnerJson);
        // beacons is null when the campaign has none, and it is passed on unchanged.
        service.load(campaignId, units, partner, campaign.optJSONArray("beacons"));
    }

    /**
     * Called by the service once the campaign's units are downloaded and stored.
     */
    public void onCampaignStored(String campaignId) {
        signals.setValue(SignalManager.SignalKey.CAMPAIGN_AVAILABLE_TIMESTAMP, SignalValue.fromLong(System.currentTimeMillis()));
        signals.send(RequestTypes.EventName.CAMPAIGN_AVAILABLE);
        for (Tickable listener : listeners) {
            listener.onAvailable(campaignId);
        }
    }

    @Override
    public void onError(VolleyError error) {
        // A server reply gives its status code, for example "Server answered 500"; otherwise the
        // error's message is used, or its toString() when there is no message.
        onError(error.networkResponse != null ? "Server answered " + error.networkResponse.statusCode
                : error.getMessage() != null ? error.getMessage() : error.toString());
    }

    public void onError(String reason) {
        Logger.error("CmpPrvd", "Campaign error: " + reason);
        // Errors clear the store, so units from the previous campaign are no longer served.
        getStore().clear();
        signals.send(RequestTypes.EventName.CAMPAIGN_ERROR, new ReportParam("error", SignalValue.fromString(reason)));
        for (Tickable listener : listeners) {
            listener.onError(reason);
        }
    }

    /**
     * The downloaded creative of the unit, or "" when the campaign has no such unit.
     */
    public String getPath(String unitId) {
        // A missing unit, or one whose path is null, becomes "".
        String path = getCreativePath(unitId);
        return path == null ? "" : path;
    }

    public String getCreativePath(String unitId) {
        CampaignAsset asset = getAsset(unitId);
        return asset == null ? null : asset.getPath();
    }

    public CampaignAsset getAsset(String unitId) {
        return getStore().getAsset(unitId);
    }

    public static class Builder {
        private final Context context;
        private CoreEngine engine;
        private RequestManager requestManager;
        private BeaconManager beaconManager;
        private SignalListener signalListener;
        private AgentConfig config;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withCoreEngine(CoreEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder withRequestManager(RequestManager requestManager) {
            this.requestManager = requestManager;
            return this;
        }

        public Builder withBeaconManager(BeaconManager beaconManager) {
            this.beaconManager = beaconManager;
            return this;
        }

        public Builder withSignalListener(SignalListener signalListener) {
            this.signalListener = signalListener;
            return this;
        }

        public Builder withConfig(AgentConfig config) {
            this.config = config;
            return this;
        }

        public CampaignProvider build() {
            return new CampaignProvider(this);
        }
    }
}
