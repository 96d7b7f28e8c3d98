package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.creative.Creative;

/**
 * A prepared partner ad as the partner activities render it: the partner's own ad object (null for
 * S2S), the creative the adapter filled, the kind of ad and the partner it came from.
 */
public class MediationInfo<T> {

    /**
     * The kind of partner ad, sent with the partner signals.
     */
    public enum AdType {
        S2S_CLIENT, ADMOB_CONTENT_AD, ADMOB_APP_INSTALL_AD, EMPTY, INVALID
    }

    private final T ad;
    private final Creative adContent;
    private final AdType adType;
    private final MediationPartner partner;

    /**
     * Values are kept as given and never checked; for S2S the ad object is null, so a renderer
     * works from adType and adContent rather than getAd().
     */
    public MediationInfo(T ad, Creative adContent, AdType adType, MediationPartner partner) {
        this.ad = ad;
        this.adContent = adContent;
        this.adType = adType;
        this.partner = partner;
    }

    public T getAd() {
        return ad;
    }

    public Creative getAdContent() {
        return adContent;
    }

    public AdType getAdType() {
        return adType;
    }

    public MediationPartner getPartner() {
        return partner;
    }
}
