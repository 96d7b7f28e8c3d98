// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdView: the frame that
// binds a native ad to its asset views. setNativeAd records the impression; a click on a
// registered asset view is the ad's click (see AdLoader for the events).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdView extends FrameLayout {

    private final List<View> assetViews = new ArrayList<>();

    NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void addAssetView(View view) {
        assetViews.add(view);
    }

    public void setNativeAd(final NativeAd ad) {
        for (View view : assetViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.performClick();
                }
            });
        }
        ad.recordImpression();
    }
}
