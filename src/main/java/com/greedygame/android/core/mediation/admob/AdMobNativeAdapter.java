/*
 * Requests a single AdMob native ad, in either the content or the app install format, and feeds it
 * into the shared mediation flow. load checks for the SDK, initializes it and builds one AdLoader.
 * Each of its two format callbacks stores the ad in its field, copies the headline, body, call to
 * action, first image and icon or logo into the ad content, and reports onLoaded. Each callback
 * then downloads the image and icon into the native cache folder and reports onPrepared or
 * onFailed. A general AdListener forwards clicks, impressions, opens, closes and load failures to
 * the base class, while fillAdValues, getInfo and destroy later read whichever ad field was set.
 */
package com.greedygame.android.core.mediation.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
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
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that requests one AdMob native ad, content or app install, copies its fields into the
 * partner's ad content and caches the image and icon before reporting the ad as prepared.
 */
public final class AdMobNativeAdapter extends MediationBase {

    /**
     * Assigned only in the app install callback; fillAdValues checks it first and getInfo checks
     * it second when deciding which format loaded.
     */
    private NativeAppInstallAd appInstallAd;
    /**
     * Assigned only in the content ad callback; getInfo tests it before appInstallAd, so it
     * decides the reported type if both are ever set.
     */
    private NativeContentAd contentAd;

    public AdMobNativeAdapter(Context context, TemplateManager templateManager, MediationPartner partner, MediationListener mediationListener) {
        super(context, templateManager, partner, mediationListener);
    }


    @Override
    public void show() {
        // Nothing to show
    }


    /**
     * Initializes AdMob and starts the ad request; results come back through the listeners below.
     */
    @Override
    public void load() {
        // Without the AdMob SDK no request is made and the adapter fails at once with a fixed
        // message.
        if(SdkChecker.isAdMobAvailable()) {

            // Initialize Ads SDK
            MobileAds.initialize(context, config.getAppId());

            // Build AdLoader
            AdLoader adLoader = new AdLoader.Builder(context, config.getPlacementId())
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            Logger.debug("MedAdpt", "App install ad loaded");
                            // The loaded ad is kept in a field so getInfo, fillAdValues and
                            // destroy can reach it later.
                            AdMobNativeAdapter.this.appInstallAd = appInstallAd;

                            // Extract mediation information
                            // Call to action
                            if (appInstallAd.getCallToAction() != null) {
                                // Each field is copied only when AdMob supplies it, so a missing
                                // value leaves whatever the ad content already held for that
                                // field.
                                config.getAdContent().setCta(appInstallAd.getCallToAction().toString());
                            }
                            // Body
                            if (appInstallAd.getBody() != null) {
                                config.getAdContent().setDescription(appInstallAd.getBody().toString());
                            }
                            // Title
                            if (appInstallAd.getHeadline() != null) {
                                config.getAdContent().setTitle(appInstallAd.getHeadline().toString());
                            }
                            // Image url
                            if (appInstallAd.getImages() != null && appInstallAd.getImages().size() > 0 && appInstallAd.getImages().get(0) != null) {
                                // Only the first image is used; the checks cover a null list, an
                                // empty list and a null first entry before its URI is read.
                                config.getAdContent().setImageUrl(appInstallAd.getImages().get(0).getUri().toString());
                            }
                            // Icon url
                            if (appInstallAd.getIcon() != null) {
                                // The icon's URI string becomes the icon URL that both the caching
                                // step below and the display activity use to find the cached file.
                                config.getAdContent().setIconUrl(appInstallAd.getIcon().getUri().toString());
                            }
                            // Notify ad loaded
                            onLoaded();

                            // Prepare list of required assets
                            List<String> assets = new ArrayList<>();
                            // Add image url
                            assets.add(config.getAdContent().getImageUrl());
                            // Add icon url if present
                            if (!TextUtils.isEmpty(config.getAdContent().getIconUrl())) {
                                // Example: with an image and an icon the list holds two URLs; with
                                // no icon it holds only the image URL, and the missing icon is
                                // just logged.
                                assets.add(config.getAdContent().getIconUrl());
                            } else {
                                Logger.debug("MedAdpt", "[ERROR] Icon image not available");
                            }
                            // The folder named by MediationBase.nativeDir under the storage base
                            // path, with a trailing separator so downloaded file names can be
                            // appended directly.
                            String cacheDir = CampaignManager.getInstance().getStorage().getBasePath() + File.separator + MediationBase.nativeDir + File.separator;
                            // Caching
                            Tracker.track("Admob download start");
                            // onLoaded has already fired, but the ad counts as prepared only once
                            // every listed file is cached; a download failure turns the whole load
                            // into a failure.
                            CampaignManager.getInstance().getAssetDownloader().download(assets, cacheDir, new AssetDownloader.Listener() {
                                @Override
                                public void onSuccess() {
                                    // Passes the same config whose ad content was filled above, so
                                    // listeners receive the copied text and URLs.
                                    onPrepared(config);
                                    Logger.debug("MedAdpt", "Asset cache success");
                                }

                                @Override
                                public void onFailure(String cause) {
                                    // A fixed message is reported; the downloader's cause only
                                    // reaches the log.
                                    onFailed("admob asset cache failed");
                                    Logger.debug("MedAdpt", "Asset cache failed: " + cause);
                                }
                            });
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd contentAd) {
                            Logger.debug("MedAdpt", "Content ad loaded");
                            // The content path mirrors the app install path, except that the logo
                            // fills the icon slot and a missing logo is not logged.
                            AdMobNativeAdapter.this.contentAd = contentAd;

                            // Extract mediation information
                            // Call to action
                            if (contentAd.getCallToAction() != null) {
                                config.getAdContent().setCta(contentAd.getCallToAction().toString());
                            }
                            // Body
                            if (contentAd.getBody() != null) {
                                config.getAdContent().setDescription(contentAd.getBody().toString());
                            }
                            // Title
                            if (contentAd.getHeadline() != null) {
                                config.getAdContent().setTitle(contentAd.getHeadline().toString());
                            }
                            // Image url
                            if (contentAd.getImages() != null && contentAd.getImages().size() > 0 && contentAd.getImages().get(0) != null) {
                                config.getAdContent().setImageUrl(contentAd.getImages().get(0).getUri().toString());
                            }
                            // Icon url
                            if (contentAd.getLogo() != null) {
                                // The logo URL is stored in the same icon slot, so the caching
                                // step and the display activity treat it like an app install icon.
                                config.getAdContent().setIconUrl(contentAd.getLogo().getUri().toString());
                            }
                            // Notify ad loaded
                            onLoaded();

                            // Prepare list of required assets
                            List<String> assets = new ArrayList<>();
                            // Add image url
                            assets.add(config.getAdContent().getImageUrl());
                            // Add icon url if present
                            if (!TextUtils.isEmpty(config.getAdContent().getIconUrl())) {
                                assets.add(config.getAdContent().getIconUrl());
                            }

                            // Same cache folder as the app install path, so both formats store
                            // their files in one location.
                            String cacheDir = CampaignManager.getInstance().getStorage().getBasePath() + File.separator + MediationBase.nativeDir + File.separator;
                            Tracker.track("Admob download start");
                            CampaignManager.getInstance().getAssetDownloader().download(assets, cacheDir, new AssetDownloader.Listener() {
                                @Override
                                public void onSuccess() {
                                    Logger.debug("MedAdpt", "Asset cache success");
                                    // Here the log line comes before onPrepared, the reverse of
                                    // the app install callback; the reported result is the same.
                                    onPrepared(config);
                                }

                                @Override
                                public void onFailure(String cause) {
                                    Logger.debug("MedAdpt", "Asset cache failed: " + cause);
                                    onFailed("admob asset cache failed");
                                }
                            });
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            // Events from either format arrive through this one listener and are
                            // forwarded unchanged to the matching base class hooks.
                            onClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            onClosed();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            onLeftApp();
                        }

                        @Override
                        public void onAdImpression() {
                            onImpression();
                        }

                        // Left empty because readiness is reported by onPrepared after caching;
                        // reporting here would signal the ad before its files exist.
                        @Override
                        public void onAdLoaded() {
                            // Do nothing. we are loading assets later on
                        }

                        @Override
                        public void onAdOpened() {
                            onOpened();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.debug("MedAdpt", "Ad load failed: " + errorCode);
                            // The numeric AdMob error code is appended after a hyphen; for
                            // example, code 3 gives "Admob ad load failed-3".
                            onFailed("Admob ad load failed-" + errorCode);
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                            .setReturnUrlsForImageAssets(true)
                            .setImageOrientation(2)
                            .setAdChoicesPlacement(3)
                            .build())
                    .build();

            // A plain request with no extra parameters; the options above ask AdMob for image URLs
            // rather than loaded drawables, which is what lets the callbacks hand URLs to the
            // downloader.
            adLoader.loadAd(new AdRequest.Builder().build());
        }else{
            onFailed("Admob sdk not found");
        }
    }


    @Override
    public void fillAdValues(HashMap<String, String> values) {
        // Base values are filled first, so any key added below replaces a base value of the same
        // name.
        super.fillAdValues(values);

        // Only one format's extras are added; because app install is checked first, its price,
        // rating and store are used if both fields are set.
        if(appInstallAd != null){
            if(!TextUtils.isEmpty(appInstallAd.getPrice())){
                values.put("price", appInstallAd.getPrice().toString());
            }

            // The star rating is a Double, so 4.5 is stored as "4.5"; unlike price and store, only
            // a null rating is skipped.
            if(appInstallAd.getStarRating() != null){
                values.put("star_rating", appInstallAd.getStarRating().toString());
            }

            if(!TextUtils.isEmpty(appInstallAd.getStore())){
                values.put("store", appInstallAd.getStore().toString());
            }
        }else if(contentAd != null) {
            // Content ads add only the advertiser name, which is skipped when it is null or empty.
            if(!TextUtils.isEmpty(contentAd.getAdvertiser())){
                values.put("advertiser", contentAd.getAdvertiser().toString());
            }
        }
    }


    @Override
    public MediationInfo getInfo() {
        // The ad object, its ad content and the config travel together to the display activity,
        // which chooses its layout from the ad's runtime type.
        if(contentAd != null){
            return new MediationInfo<Object>(contentAd, config.getAdContent(), MediationInfo.AdType.ADMOB_CONTENT_AD, config);
        }else if(appInstallAd != null){
            return new MediationInfo<Object>(appInstallAd, config.getAdContent(), MediationInfo.AdType.ADMOB_APP_INSTALL_AD, config);
        }

        // With no ad loaded, an INVALID info holding a null ad is returned instead of null, so
        // callers still get the ad content and config.
        return new MediationInfo<Object>(null, config.getAdContent(), MediationInfo.AdType.INVALID, config);
    }


    /**
     * Releases whichever AdMob ads are held; fields are left set after release.
     */
    @Override
    public void destroy() {
        if(contentAd != null) {
            contentAd.destroy();
        }
        if(appInstallAd != null){
            appInstallAd.destroy();
        }
    }
}
