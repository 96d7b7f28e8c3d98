// Stand-in for MoPub's com.mopub.nativeads.NativeAd: a loaded ad around its StaticNativeAd, and the
// listener that hears its impression and clicks (see MoPubNative).
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    private final StaticNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;

    NativeAd(StaticNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
        baseNativeAd.owner = this;
    }

    public StaticNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    MoPubNativeEventListener getEventListener() {
        return eventListener;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
