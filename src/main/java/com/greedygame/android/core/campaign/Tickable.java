package com.greedygame.android.core.campaign;

/**
 * Hears the state of a campaign fetch: found, available with its id, unavailable, or failed.
 */
public interface Tickable {
    void onFound();

    void onUnavailable();

    /**
     * Only this state carries an id: that of the available campaign.
     */
    void onAvailable(String campaignId);

    void onError(String reason);
}
