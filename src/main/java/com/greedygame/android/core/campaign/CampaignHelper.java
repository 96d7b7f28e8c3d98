package com.greedygame.android.core.campaign;

/**
 * Follows the provider's fetches and tells whether the last one has settled: a campaign came, or
 * none, or an error.
 */
public class CampaignHelper implements Tickable, CampaignManager.AvailabilityListener {

    /**
     * This is volatile because callbacks set it while CampaignLoader may read it on another
     * thread. It starts false, so nothing counts as settled before the first fetch ends.
     */
    private volatile boolean settled;

    public CampaignHelper(CampaignProvider provider) {
        provider.addListener(this);
        // The helper hears loading from the store that is current when it is built, and the
        // outcomes from the provider.
        provider.getStore().addListener(this);
    }

    public boolean isSettled() {
        return settled;
    }

    @Override
    public void onCampaignLoading() {
        settled = false;
    }

    /**
     * A found campaign is still downloading its units, so the fetch stays unsettled.
     */
    @Override
    public void onFound() {
    }

    @Override
    public void onUnavailable() {
        settled = true;
    }

    @Override
    public void onAvailable(String campaignId) {
        settled = true;
    }

    @Override
    public void onError(String reason) {
        settled = true;
    }
}
