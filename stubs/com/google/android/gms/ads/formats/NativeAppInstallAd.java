// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAd. Made by
// AdLoader.deliverAppInstallAd (see AdLoader).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {

    private final Image icon;
    private final Double starRating;
    private final CharSequence price;
    private final CharSequence store;

    /**
     * Unlike Google Mobile Ads, where this class is abstract and only an AdLoader makes it, the
     * stub has a public constructor taking the AdListener.
     */
    public NativeAppInstallAd(AdListener listener, CharSequence headline, CharSequence body, CharSequence callToAction,
                              String imageUrl, String iconUrl, Double starRating, CharSequence price,
                              CharSequence store) {
        super(listener, headline, body, callToAction, imageUrl);
        this.icon = iconUrl == null ? null : new Image(iconUrl);
        this.starRating = starRating;
        this.price = price;
        this.store = store;
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getStore() {
        return store;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }
}
