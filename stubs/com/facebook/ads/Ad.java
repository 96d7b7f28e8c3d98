// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: the ad an AdListener hears about.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
