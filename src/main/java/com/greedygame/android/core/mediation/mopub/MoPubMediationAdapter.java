/*
 * Loads a MoPub static native ad for a mediation partner and prepares it for display. load checks
 * that the SDK is present, then sends a request whose outcome comes back through networkListener.
 * On success the ad is kept and its texts and image urls are copied into the partner's ad content.
 * onLoaded is then reported, and the images are cached before onPrepared; any failure ends in
 * onFailed. The kept ad then feeds getInfo, the extra report values in fillAdValues, and destroy.
 */
package com.greedygame.android.core.mediation.mopub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.greedygame.android.core.campaign.AssetDownloader;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.template.TemplateManager;
import com.greedygame.android.core.helper.sdk.SdkChecker;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.MediationInfo;
import com.greedygame.android.core.mediation.MediationListener;
import com.greedygame.android.core.mediation.MediationPartner;
import com.greedygame.android.utils.log.Logger;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public class MoPubMediationAdapter extends MediationBase{

    private static final String tag = MoPubMediationAdapter.class.getSimpleName();
    /**
     * Null until onNativeLoad stores an ad; getInfo and destroy check for null here.
     */
    private StaticNativeAd nativeAd;
    private NativeAd.MoPubNativeEventListener eventListener = new NativeAd.MoPubNativeEventListener()
    {
        @Override
        public void onImpression(View view) {

        }

        @Override
        public void onClick(View view) {
        }
    };

    private MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public void onNativeLoad(final NativeAd nativeAd)
        {
            Logger.debug(tag, "Native ad available.");
            // The base ad is taken as a StaticNativeAd, the type the static renderer registered in
            // load works with.
            final StaticNativeAd staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
            MoPubMediationAdapter.this.nativeAd = staticNativeAd;
            // The listener set on the loaded ad only logs impressions and clicks.
            nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    Logger.debug(tag, "Successful native ad impression fired");
                }

                @Override
                public void onClick(View view) {
                    Logger.debug(tag, "ad clicked");
                }
            });
            Logger.debug(tag, "Native data registered.");
            // The ad's values go into the partner's ad content, which reports, templates and
            // GGMoPubActivity read; the activity decodes the images from the cache.
            config.getAdContent().setTitle(staticNativeAd.getTitle());
            config.getAdContent().setDescription(staticNativeAd.getText());
            config.getAdContent().setCta(staticNativeAd.getCallToAction());
            config.getAdContent().setImageUrl(staticNativeAd.getMainImageUrl());
            config.getAdContent().setIconUrl(staticNativeAd.getIconImageUrl());
            config.getAdContent().setPrivacyIconUrl(staticNativeAd.getPrivacyInformationIconImageUrl());
            // onLoaded is reported as soon as the data is copied, before any image is cached.
            // onPrepared or onFailed follows once the download ends.
            onLoaded();
            // The main image is always queued, while the icon and privacy icon are added only when
            // non-empty. So an ad with just a main image downloads one file.
            List<String> assets = new ArrayList<>();
            assets.add(staticNativeAd.getMainImageUrl());
            if (!TextUtils.isEmpty(staticNativeAd.getIconImageUrl())) {
                assets.add(staticNativeAd.getIconImageUrl());
            }
            if (!TextUtils.isEmpty(staticNativeAd.getPrivacyInformationIconImageUrl())) {
                assets.add(staticNativeAd.getPrivacyInformationIconImageUrl());
            }
            // Files go under the storage base path in nativeDir, the folder S2SMediationAdapter
            // also uses.
            String cacheDir = CampaignManager.getInstance().getStorage().getBasePath() + File.separator + nativeDir;
            CampaignManager.getInstance().getAssetDownloader().download(assets, cacheDir, new AssetDownloader.Listener() {
                @Override
                public void onSuccess() {
                    onPrepared(config);
                }

                @Override
                public void onFailure(String cause) {
                    Logger.debug(tag, "Asset cache failed: " + cause);
                    onFailed("mopub asset cache failed");
                }
            });
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode)
        {
            Logger.debug(tag, "native ad failed. error: " + nativeErrorCode.getIntCode() + " " + nativeErrorCode.name());
            // The failure message carries MoPub's numeric code followed by the enum name.
            onFailed("MoPub error: " + nativeErrorCode.getIntCode() + " " + nativeErrorCode.name());
        }
    };

    public MoPubMediationAdapter(Context applicationContext, TemplateManager templateManager,
                                 MediationPartner partner, MediationListener listener) {
        super(applicationContext, templateManager, partner, listener);
    }

    @Override
    public void show() {

    }

    /**
     * Issues the load request. The outcome arrives asynchronously through
     * networkListener.
     */
    @Override
    public void load() {
        // Without the SDK the load fails at once, and no MoPubNative object is created.
        if (!SdkChecker.isMoPubAvailable()) {
            onFailed("MoPub sdk not found");
            return;
        }

        // The request targets the partner's placement id and reports to networkListener.
        MoPubNative mpn = new MoPubNative(context, config.getPlacementId(), networkListener);
        ViewBinder vb = new ViewBinder.Builder(0).build();
        // Title, text, call to action, main image and icon are requested. The privacy icon is not
        // in this set but is still copied and cached when the ad has one.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.ICON_IMAGE);
        RequestParameters rp = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
        // The static renderer is registered before makeRequest, so a returned ad can be handled as
        // a StaticNativeAd.
        mpn.registerAdRenderer(new MoPubStaticNativeAdRenderer(vb));
        mpn.makeRequest(rp);

    }

    @Override
    public void fillAdValues(HashMap<String, String> adValues) {
        // Adds three MoPub values on top of the base ones; nativeAd must already hold a loaded ad.
        // String.valueOf writes "null" for a missing click-through url.
        super.fillAdValues(adValues);
        adValues.put("min_per_viewed", String.valueOf(nativeAd.getImpressionMinPercentageViewed()));
        adValues.put("min_time_viewed", String.valueOf(nativeAd.getImpressionMinTimeViewed()));
        adValues.put("privacy_ct_url", String.valueOf(nativeAd.getPrivacyInformationIconClickThroughUrl()));
    }

    @Override
    public MediationInfo getInfo() {
        // Before any ad has loaded there is nothing to show, so callers get null. Once loaded, the
        // ad object itself is passed with type EMPTY.
        if (nativeAd != null)
            return new MediationInfo<>(nativeAd, config.getAdContent(),
                    MediationInfo.AdType.EMPTY, config);
        else
            return null;
    }

    @Override
    public void destroy() {
        // Destroys the native ad, but the reference is kept, so getInfo still returns it
        // afterwards.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
