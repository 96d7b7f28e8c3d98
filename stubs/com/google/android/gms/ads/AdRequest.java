// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: an ad request with no
// targeting, and the SDK's "no fill" error code.
package com.google.android.gms.ads;

public class AdRequest {

    /** The ad request succeeded but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
