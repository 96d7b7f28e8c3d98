// Stand-in for MoPub's com.mopub.nativeads.StaticNativeAd: the fields of a static native ad, made
// by MoPubNative.deliverNext (see MoPubNative). The impression rules are MoPub's defaults: 50% of
// the view shown for 1000 ms.
package com.mopub.nativeads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Holds one ad's fields and, after prepare, forwards the view's clicks and one impression to the
 * owner's listener until destroy.
 */
public class StaticNativeAd {

    NativeAd owner;
    private final String title;
    private final String text;
    private final String callToAction;
    private final String mainImageUrl;
    private final String iconImageUrl;
    private final String privacyInformationIconImageUrl;
    private final String privacyInformationIconClickThroughUrl;
    private boolean impressed;
    private boolean destroyed;

    StaticNativeAd(String title, String text, String callToAction, String mainImageUrl, String iconImageUrl,
                   String privacyInformationIconImageUrl, String privacyInformationIconClickThroughUrl) {
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
        this.mainImageUrl = mainImageUrl;
        this.iconImageUrl = iconImageUrl;
        this.privacyInformationIconImageUrl = privacyInformationIconImageUrl;
        this.privacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return privacyInformationIconImageUrl;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return privacyInformationIconClickThroughUrl;
    }

    public int getImpressionMinPercentageViewed() {
        return 50;
    }

    public int getImpressionMinTimeViewed() {
        return 1000;
    }

    /**
     * Tracks the view: the impression is reported once, and a click on the view is the ad's click.
     */
    public void prepare(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAd.MoPubNativeEventListener listener = owner.getEventListener();
                if (!destroyed && listener != null) {
                    listener.onClick(v);
                }
            }
        });
        if (impressed) {
            return;
        }
        impressed = true;
        // Posted at once without measuring visibility, unlike MoPub, which waits for the minimum
        // percentage and time viewed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAd.MoPubNativeEventListener listener = owner.getEventListener();
                if (!destroyed && listener != null) {
                    listener.onImpression(view);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
