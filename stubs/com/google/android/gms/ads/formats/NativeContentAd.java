// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAd. Made by
// AdLoader.deliverContentAd (see AdLoader).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {

    private final CharSequence advertiser;
    private final Image logo;

    /**
     * Unlike Google Mobile Ads, where this class is abstract, the stub is constructed directly
     * with its AdListener.
     */
    public NativeContentAd(AdListener listener, CharSequence headline, CharSequence body, CharSequence callToAction,
                           CharSequence advertiser, String imageUrl, String logoUrl) {
        super(listener, headline, body, callToAction, imageUrl);
        this.advertiser = advertiser;
        this.logo = logoUrl == null ? null : new Image(logoUrl);
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
