// Stand-in for MoPub's com.mopub.nativeads.MoPubStaticNativeAdRenderer: the project renders the ad
// itself (GGMoPubActivity), so the renderer does nothing.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
