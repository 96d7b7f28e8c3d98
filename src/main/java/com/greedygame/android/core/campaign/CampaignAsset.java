package com.greedygame.android.core.campaign;

import com.greedygame.android.core.campaign.unit.UnitData;

/**
 * A campaign unit and the file its creative was downloaded to.
 */
public class CampaignAsset {
    private final UnitData unitData;
    private final String path;

    /**
     * Nothing is checked here, and both values stay fixed after construction.
     */
    public CampaignAsset(UnitData unitData, String path) {
        this.unitData = unitData;
        this.path = path;
    }

    public UnitData getUnitData() {
        return unitData;
    }

    public String getPath() {
        return path;
    }
}
