/*
 * Gates campaign refreshes on CampaignHelper's settled flag. A refresh is allowed once the last
 * fetch answered with a campaign, no campaign, or an error; otherwise the store's request id is
 * logged. Both parts come from the Builder.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.utils.log.Logger;

/**
 * Decides when the campaign may be fetched again: only once the last fetch has settled.
 */
public class CampaignLoader {

    private final CampaignProvider provider;
    private final CampaignHelper helper;

    private CampaignLoader(Builder builder) {
        provider = builder.provider;
        helper = builder.helper;
    }

    /**
     * The helper's flag starts false, so no refresh is allowed until a first fetch has settled.
     */
    public boolean canRefresh() {
        boolean settled = helper.isSettled();
        if (!settled) {
            Logger.debug("CmpLodr", "Campaign fetch still running for " + provider.getStore().getRequestId());
        }
        return settled;
    }

    public static class Builder {
        private CampaignProvider provider;
        private CampaignHelper helper;

        public Builder withProvider(CampaignProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder withHelper(CampaignHelper helper) {
            this.helper = helper;
            return this;
        }

        public CampaignLoader build() {
            return new CampaignLoader(this);
        }
    }
}
