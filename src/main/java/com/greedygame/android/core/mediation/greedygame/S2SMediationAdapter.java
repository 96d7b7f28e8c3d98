/*
 * Prepares a server-to-server ad for display. load first checks that the partner's ad content has
 * an image url and a redirect url. It then has the shared asset downloader cache the image and
 * icon, and reports onPrepared with the config, or onFailed. getInfo hands the ad content to the
 * display side with no network ad object, while show and destroy do nothing here.
 */
package com.greedygame.android.core.mediation.greedygame;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.core.campaign.AssetDownloader;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.template.TemplateManager;
import com.greedygame.android.core.tracking.Tracker;
import com.greedygame.android.core.mediation.MediationAdapter;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.MediationInfo;
import com.greedygame.android.core.mediation.MediationListener;
import com.greedygame.android.core.mediation.MediationPartner;
import com.greedygame.android.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class S2SMediationAdapter extends MediationBase implements MediationAdapter {

    public S2SMediationAdapter(Context applicationContext, TemplateManager templateManager, MediationPartner partner, MediationListener listener) {
        super(applicationContext, templateManager, partner, listener);
    }

    @Override
    public void show() {
    }

    /**
     * Starts asset preparation. Exactly one of onPrepared or onFailed is reported for each call.
     */
    @Override
    public void load() {

        // Failing validation reports onFailed at once, and no download is started.
        if (!hasValidAssets()) {
            onFailed("Asset not valid : s2s level");
            return;
        }

        // Only the image url is known to be non-empty at this point; the icon url is passed on as
        // the ad content holds it.
        List<String> urls = new ArrayList<>();
        urls.add(config.getAdContent().getImageUrl());
        urls.add(config.getAdContent().getIconUrl());

        // Assets are stored under <storage base>/<nativeDir>/, the same place the activities later
        // read from through getCachedFile.
        String assetPath = CampaignManager.getInstance().getStorage().getBasePath() + File.separator + nativeDir + File.separator;
        Tracker.track("S2S download start");
        CampaignManager.getInstance().getAssetDownloader().download(urls, assetPath, new AssetDownloader.Listener() {
            @Override
            public void onSuccess() {
                Logger.debug("GGS2SME", "Asset cache success");
                onPrepared(config);
            }

            @Override
            public void onFailure(String msg) {
                Logger.debug("GGS2SME", "Asset cache failed: " + msg);
                onFailed("Asset cache failed : s2s level");
            }
        });
    }

    @Override
    public MediationInfo getInfo() {
        // No third-party ad object exists for this kind of ad, so the first argument is null.
        // GGS2SActivity works from the ad content alone.
        return new MediationInfo<>(null, config.getAdContent(),
                MediationInfo.AdType.S2S_CLIENT, config);
    }

    @Override
    public void destroy() {

    }

    // The ad needs both an image and a click-through url
    private boolean hasValidAssets() {
        // A null or empty url is rejected.
        if (TextUtils.isEmpty(config.getAdContent().getImageUrl()) || TextUtils.isEmpty(config.getAdContent().getRedirectUrl())) return false;
        else return true;
    }
}
