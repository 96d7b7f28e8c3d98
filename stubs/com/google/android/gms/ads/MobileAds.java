// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: initializing needs nothing
// here, as the stand-in asks no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
