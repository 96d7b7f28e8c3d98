// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd.
//
// By default loadAd answers "no fill": AdListener.onError(ad, AdError.NO_FILL). A test or the
// example hands it one ad to deliver first, through the static hook
//     NativeAd.deliverNext(String title, String body, String callToAction, String socialContext,
//             String coverImageUrl, String iconUrl)
// (a null URL means no such image). The next loadAd, whatever its placement, takes that ad and
// reports onAdLoaded. Load results are posted to the main looper, as the real SDK does.
// registerViewForInteraction reports onLoggingImpression once, and a click on any of its
// clickable views reports onAdClicked. No event follows destroy(). The stand-in names no
// mediating network: getAdNetwork() is null.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {

    private static String[] next;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String title;
    private String body;
    private String callToAction;
    private String socialContext;
    private Image coverImage;
    private Image icon;
    private boolean impressed;
    private boolean destroyed;

    /**
     * Context and placementId are ignored in this stub, unlike the real SDK, which requests the ad
     * for that placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    /**
     * Hands the stand-in the ad that the next loadAd delivers.
     */
    public static synchronized void deliverNext(String title, String body, String callToAction,
                                                String socialContext, String coverImageUrl, String iconUrl) {
        next = new String[]{title, body, callToAction, socialContext, coverImageUrl, iconUrl};
    }

    private static synchronized String[] takeNext() {
        String[] fields = next;
        next = null;
        return fields;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The cache flags are ignored in this stub, unlike the real SDK, which uses them to pick the
     * media to fetch before onAdLoaded.
     */
    public void loadAd(EnumSet<MediaCacheFlag> mediaCacheFlags) {
        final String[] fields = takeNext();
        if (fields != null) {
            title = fields[0];
            body = fields[1];
            callToAction = fields[2];
            socialContext = fields[3];
            coverImage = fields[4] == null ? null : new Image(fields[4]);
            icon = fields[5] == null ? null : new Image(fields[5]);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (fields != null) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed && listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
        if (impressed) {
            return;
        }
        impressed = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public Image getAdIcon() {
        return icon;
    }

    public String getAdNetwork() {
        return null;
    }

    public enum MediaCacheFlag {
        VIDEO
    }

    /** One image of the ad, by URL. */
    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
