/*
 * A thin front over one FloatUnitManager built from the provider and the campaign store. Each
 * method passes straight through: it shows a float unit for a unit id over the given activity,
 * removes one unit by id, or removes them all.
 */
package com.greedygame.android.core.campaign.unit.controller;

import android.app.Activity;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProvider;
import com.greedygame.android.core.campaign.floating.FloatUnitManager;

/**
 * Shows and removes the campaign's float units over the game's activity.
 */
public class CampaignController {

    private final FloatUnitManager floatUnitManager;

    public CampaignController(CampaignProvider campaignProvider, CampaignManager campaignStore) {
        floatUnitManager = new FloatUnitManager(campaignProvider, campaignStore);
    }

    public void showFloat(Activity activity, String unitId) {
        floatUnitManager.createUnit(activity, unitId);
    }

    public void removeFloat(String unitId) {
        floatUnitManager.removeUnit(unitId);
    }

    public void removeAllFloats() {
        floatUnitManager.removeAllUnits();
    }
}
