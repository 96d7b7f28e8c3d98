// Stand-in for MoPub's com.mopub.nativeads.MoPubNative (native ad requests).
//
// By default makeRequest answers "no fill": MoPubNativeNetworkListener.onNativeFail(
// NativeErrorCode.NETWORK_NO_FILL). A test or the example hands it one ad to deliver first,
// through the static hook
//     MoPubNative.deliverNext(String title, String text, String callToAction, String mainImageUrl,
//             String iconImageUrl, String privacyIconImageUrl, String privacyIconClickThroughUrl)
// The next makeRequest, whatever its ad unit, takes that ad and reports onNativeLoad with a
// NativeAd around a StaticNativeAd. Results are posted to the main looper, as the real SDK does.
// StaticNativeAd.prepare(view) reports the impression once and makes a click on the view the ad's
// click (NativeAd.MoPubNativeEventListener); a later NativeClickHandler.setOnClickListener on
// the same view takes its clicks over, as in the real SDK. No event follows destroy().
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    private static StaticNativeAd next;

    private final MoPubNativeNetworkListener listener;

    /**
     * The context and ad unit id are ignored here, unlike MoPub, which keeps both to load ads for
     * that unit.
     */
    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the stand-in the ad that the next makeRequest delivers.
     */
    public static synchronized void deliverNext(String title, String text, String callToAction, String mainImageUrl,
                                                String iconImageUrl, String privacyIconImageUrl,
                                                String privacyIconClickThroughUrl) {
        next = new StaticNativeAd(title, text, callToAction, mainImageUrl, iconImageUrl, privacyIconImageUrl,
                privacyIconClickThroughUrl);
    }

    private static synchronized StaticNativeAd takeNext() {
        StaticNativeAd ad = next;
        next = null;
        return ad;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters requestParameters) {
        final StaticNativeAd ad = takeNext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    listener.onNativeLoad(new NativeAd(ad));
                } else {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
