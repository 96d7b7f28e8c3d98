/*
 * Downloads the creative files of a campaign's units into a per-campaign folder. It then builds a
 * map from unit id to asset using the downloader's cache, hands that map to the store and tells
 * the provider. The Builder supplies the store and provider, and load reaches them only from the
 * download listener's callbacks. On failure, a UNIT_DOWNLOAD_FAILED signal carries the
 * downloader's message, the provider gets onError instead, and nothing is stored.
 */
package com.greedygame.android.core.service;

import android.content.Context;

import com.greedygame.android.core.campaign.AssetDownloader;
import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProvider;
import com.greedygame.android.core.campaign.unit.UnitData;
import com.greedygame.android.core.mediation.MediationPartner;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;
import com.greedygame.android.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Downloads a found campaign's creatives under the store's base path, stores the campaign and
 * tells the provider it is available.
 */
public class CampaignService {

    private final Context context;
    private final CampaignManager store;
    private final CampaignProvider provider;

    /**
     * Takes the builder's values as they stand, without null checks, so a missing store or
     * provider shows up only once load uses it.
     */
    private CampaignService(Builder builder) {
        context = builder.context;
        store = builder.store;
        provider = builder.provider;
    }

    /**
     * Units with no URL are left out of the download but still get an entry in the stored map,
     * with a null path.
     */
    public void load(final String campaignId, final List<UnitData> units, final MediationPartner partner, final JSONArray beacons) {
        final List<String> urls = new ArrayList<>();
        for (UnitData unit : units) {
            if (unit.getUrl() != null) {
                urls.add(unit.getUrl().toString());
            }
        }
        // Example: base path /data/x and campaign id c1 give the folder /data/x/c1, joined with
        // the platform's File.separator.
        String dir = store.getStorage().getBasePath() + File.separator + campaignId;
        final AssetDownloader downloader = store.getAssetDownloader();
        downloader.download(urls, dir, new AssetDownloader.Listener() {
            @Override
            public void onSuccess() {
                Map<String, CampaignAsset> assets = new HashMap<>();
                for (UnitData unit : units) {
                    // The path comes from the downloader's cache lookup by URL, not from dir. A
                    // unit with no URL or no cached file is stored with a null path.
                    File file = unit.getUrl() == null ? null : downloader.getCachedFile(unit.getUrl().toString());
                    // Keyed by unit id, so if two units share an id only the later one is kept.
                    assets.put(unit.getUnitId(), new CampaignAsset(unit, file == null ? null : file.getAbsolutePath()));
                }
                Logger.debug("CmpSrvc", "Campaign " + campaignId + " stored with " + assets.size() + " units");
                // The campaign is stored before the provider is told, so the store already holds
                // it when onCampaignStored runs.
                store.setCampaign(campaignId, assets, partner, beacons);
                provider.onCampaignStored(campaignId);
            }

            @Override
            public void onFailure(String msg) {
                SignalManager.getInstance().send(RequestTypes.EventName.UNIT_DOWNLOAD_FAILED,
                        new ReportParam("error", SignalValue.fromString(msg)));
                // The same message that went into the signal reaches the provider, with a fixed
                // prefix added.
                provider.onError("Campaign units download failed: " + msg);
            }
        });
    }

    /**
     * Each with method returns this builder for chaining, and build checks nothing.
     */
    public static class Builder {
        private Context context;
        private CampaignManager store;
        private CampaignProvider provider;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withStore(CampaignManager store) {
            this.store = store;
            return this;
        }

        public Builder withProvider(CampaignProvider provider) {
            this.provider = provider;
            return this;
        }

        public CampaignService build() {
            return new CampaignService(this);
        }
    }
}
