// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAdView (used in
// layouts): each set...View registers a view as one of the ad's assets (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        addAssetView(view);
    }

    public void setLogoView(View view) {
        addAssetView(view);
    }

    public void setMediaView(MediaView view) {
        addAssetView(view);
    }

    public void setImageView(View view) {
        addAssetView(view);
    }

    public void setCallToActionView(View view) {
        addAssetView(view);
    }

    public void setAdvertiserView(View view) {
        addAssetView(view);
    }

    public void setBodyView(View view) {
        addAssetView(view);
    }
}
