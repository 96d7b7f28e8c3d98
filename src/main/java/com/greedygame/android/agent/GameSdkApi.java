/*
 * Declares the SDK calls a game makes: initialize, show or remove tagged float units, show UIIs,
 * look up a creative path, set a campaign listener and refresh.
 */
package com.greedygame.android.agent;

import android.app.Activity;

import com.greedygame.android.core.campaign.Tickable;

public interface GameSdkApi {
    void initialize();

    void showFloatUnit(Activity activity, String float_tag);

    void setCampaignListener(Tickable campaignState);

    void removeFloatUnit(String float_tag);

    void showUii(String unitName);

    String getPath(String unitName);

    void removeAllFloatUnits();

    void refresh();
}
