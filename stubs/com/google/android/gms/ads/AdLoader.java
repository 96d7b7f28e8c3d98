// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader (native ad loading).
//
// By default loadAd answers "no fill": AdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL).
// A test or the example hands it one ad to deliver first, through the static hooks
//     AdLoader.deliverContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
//             CharSequence advertiser, String imageUrl, String logoUrl)
//     AdLoader.deliverAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
//             String imageUrl, String iconUrl, Double starRating, CharSequence price, CharSequence store)
// (a null URL means no such image). The next loadAd takes that ad, whatever its ad unit, and hands
// it to the listener registered for its format (no fill if that format has none). Load results
// are posted to the main looper, as the real SDK does. Once NativeContentAdView /
// NativeAppInstallAdView.setNativeAd binds the ad, onAdImpression follows once, and a click on any
// asset view the ad view registered runs onAdClicked, onAdOpened, onAdLeftApplication. No event
// follows destroy().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    /** Builds the ad that the next loadAd delivers, given the loader's AdListener. */
    private interface PendingAd {
        NativeAd create(AdListener listener);
    }

    private static PendingAd next;

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    /**
     * Hands the stand-in a content ad that the next loadAd delivers.
     */
    public static synchronized void deliverContentAd(final CharSequence headline, final CharSequence body,
                                                     final CharSequence callToAction, final CharSequence advertiser,
                                                     final String imageUrl, final String logoUrl) {
        next = new PendingAd() {
            @Override
            public NativeAd create(AdListener listener) {
                return new NativeContentAd(listener, headline, body, callToAction, advertiser, imageUrl, logoUrl);
            }
        };
    }

    /**
     * Hands the stand-in an app install ad that the next loadAd delivers.
     */
    public static synchronized void deliverAppInstallAd(final CharSequence headline, final CharSequence body,
                                                        final CharSequence callToAction, final String imageUrl,
                                                        final String iconUrl, final Double starRating,
                                                        final CharSequence price, final CharSequence store) {
        next = new PendingAd() {
            @Override
            public NativeAd create(AdListener listener) {
                return new NativeAppInstallAd(listener, headline, body, callToAction, imageUrl, iconUrl,
                        starRating, price, store);
            }
        };
    }

    private static synchronized PendingAd takeNext() {
        PendingAd pending = next;
        next = null;
        return pending;
    }

    public void loadAd(AdRequest request) {
        PendingAd pending = takeNext();
        final NativeAd ad = pending == null ? null : pending.create(adListener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad instanceof NativeContentAd && contentListener != null) {
                    contentListener.onContentAdLoaded((NativeContentAd) ad);
                } else if (ad instanceof NativeAppInstallAd && appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        /**
         * Context and adUnitId are ignored in this stub, unlike the real builder, which requests
         * ads for that ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub, unlike the real builder, which applies them to
         * each load.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
