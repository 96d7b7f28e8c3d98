package com.greedygame.android.core.mediation.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.greedygame.android.core.campaign.AssetDownloader;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.sdk.SdkChecker;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.MediationInfo;
import com.greedygame.android.core.mediation.MediationListener;
import com.greedygame.android.core.mediation.MediationPartner;
import com.greedygame.android.core.template.TemplateManager;
import com.greedygame.android.core.tracking.Tracker;
import com.greedygame.android.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that requests one Facebook native ad, copies its text and image URLs into the partner's
 * ad content and caches the image and icon locally before reporting the ad as prepared.
 */
public class FacebookNativeAdapter extends MediationBase {
    // Tags
    private static final String TAG = FacebookNativeAdapter.class.getSimpleName();

    // Instance variables
    private NativeAd nativeAd;

    public FacebookNativeAdapter(Context context, TemplateManager templateManager, MediationPartner partner, MediationListener mediationListener) {
        super(context, templateManager, partner, mediationListener);
    }


    @Override
    public void show() {
        // Nothing to show in fb native adpater
    }


    /**
     * Starts the ad request. Every outcome ends in onFailed, or in onLoaded followed by onPrepared
     * or onFailed, all reported through the base class.
     */
    @Override
    public void load() {
        // Checked first so that no Facebook SDK class is touched when the SDK is absent; in that
        // case the request fails at once with a fixed cause.
        if (SdkChecker.isFacebookAvailable()) {

            // Initialize facebook native ad
            nativeAd = new NativeAd(context, config.getPlacementId());
            // Set facebook ad listener
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.debug(TAG, "facebook native ad error\n" + adError);
                    // The error code is appended so the failure cause tells different Facebook
                    // errors apart, for example "Facebook native error-1001".
                    onFailed("Facebook native error-" + adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.debug(TAG, "aacebook native ad loaded");
                    // Update mediated info from mediated ad values
                    if (nativeAd.getAdTitle() != null) {
                        config.getAdContent().setTitle(nativeAd.getAdTitle());
                    }
                    if (nativeAd.getAdBody() != null) {
                        config.getAdContent().setDescription(nativeAd.getAdBody());
                    }
                    if (nativeAd.getAdCoverImage() != null) {
                        config.getAdContent().setImageUrl(nativeAd.getAdCoverImage().getUrl());
                    }
                    if (nativeAd.getAdIcon() != null) {
                        config.getAdContent().setIconUrl(nativeAd.getAdIcon().getUrl());
                    }

                    // onLoaded is reported before the assets are downloaded, so listeners see a
                    // loaded ad that is not yet usable until onPrepared arrives.
                    onLoaded();

                    // Prepare list of required assets
                    List<String> assets = new ArrayList<>();
                    // Add image url
                    assets.add(config.getAdContent().getImageUrl());
                    // Add icon url if present
                    if (!TextUtils.isEmpty(config.getAdContent().getIconUrl())) {
                        // The icon is optional; when its URL is empty the download list holds only
                        // the cover image.
                        assets.add(config.getAdContent().getIconUrl());
                    } else {
                        Logger.debug(TAG, "[ERROR] Icon image not available");
                    }
                    // Assets go to the shared native directory under the campaign storage base
                    // path, ending with a separator so file names can be appended.
                    String cacheDir = CampaignManager.getInstance().getStorage().getBasePath() + File.separator + MediationBase.nativeDir + File.separator;
                    // Caching
                    Tracker.track("facebook download start");
                    CampaignManager.getInstance().getAssetDownloader().download(assets, cacheDir, new AssetDownloader.Listener() {
                        @Override
                        public void onSuccess() {
                            Logger.debug(TAG, "Asset cache success");
                            // onPrepared is reported only after every listed asset is cached,
                            // because the display activity reads the image and icon from the local
                            // cache.
                            onPrepared(config);
                        }

                        @Override
                        public void onFailure(String cause) {
                            // A cache failure fails the whole ad even though Facebook returned it
                            // successfully.
                            onFailed("facebook asset cache failed");
                            Logger.debug(TAG, "Asset cache failed: " + cause);
                        }
                    });
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Impressions are taken from Facebook's own impression logging rather than
                    // from the moment the ad is shown.
                    onImpression();
                }
            });

            // Only video media is requested for precaching by the Facebook SDK; images are cached
            // by this adapter's own downloader.
            EnumSet<NativeAd.MediaCacheFlag> mediaFlags;
            mediaFlags = EnumSet.noneOf(NativeAd.MediaCacheFlag.class);

            // Cache video media as well
            mediaFlags.add(NativeAd.MediaCacheFlag.VIDEO);

            // Load ad
            nativeAd.loadAd(mediaFlags);
        }else{
            onFailed("Facebook sdk not found");
        }
    }


    @Override
    public void fillAdValues(HashMap<String, String> values) {
        super.fillAdValues(values);
        // nativeAd is dereferenced here without a check, so this is reached only after load()
        // has created it.
        if(nativeAd.getAdNetwork() != null){
            values.put("ad_network", nativeAd.getAdNetwork().toString());
        }
        if(!TextUtils.isEmpty(nativeAd.getAdSocialContext())){
            values.put("social_context", nativeAd.getAdSocialContext());
        }
    }


    @Override
    public MediationInfo getInfo() {
        // Returns null until a request has been started, so callers must handle a missing info.
        return nativeAd != null ? new MediationInfo<>(nativeAd, config.getAdContent(), MediationInfo.AdType.EMPTY, config)
                : null;
    }


    /**
     * Releases the Facebook ad; calling it before any request is a no-op.
     */
    @Override
    public void destroy() {
        if(nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
