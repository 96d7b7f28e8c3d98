// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd: the fields both
// native formats share, and the impression and click events that NativeAdView reports to the
// AdLoader's AdListener (see AdLoader for the hooks that make an ad).
package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {

    private final AdListener listener;
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images = new ArrayList<>();
    private final VideoController videoController = new VideoController();
    private boolean impressed;
    private boolean destroyed;

    NativeAd(AdListener listener, CharSequence headline, CharSequence body, CharSequence callToAction, String imageUrl) {
        this.listener = listener;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        if (imageUrl != null) {
            images.add(new Image(imageUrl));
        }
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Called by NativeAdView.setNativeAd: the first call reports the impression. */
    void recordImpression() {
        if (impressed || destroyed || listener == null) {
            return;
        }
        impressed = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdImpression();
                }
            }
        });
    }

    /** Called on a click on a registered asset view; the ad's landing page would open now. */
    void performClick() {
        if (destroyed || listener == null) {
            return;
        }
        listener.onAdClicked();
        listener.onAdOpened();
        listener.onAdLeftApplication();
    }

    /** One image of an ad, by URL (the stand-in always returns image URLs). */
    public static class Image {

        private final Uri uri;

        Image(String url) {
            uri = Uri.parse(url);
        }

        public Uri getUri() {
            return uri;
        }
    }
}
