/*
 * Opens a unit's engagement window as an activity. init must run first, because showUii only logs
 * a warning and returns while the campaign provider is still null. showUii uses the partner
 * activity that the store reports. Only when the store reports none does it fall back to
 * GGWebActivity, and only if the unit's asset has a frame. The unit id reaches the window as the
 * BaseActivity.EXTRA_UNIT_ID extra, which BaseActivity.onCreate reads back.
 */
package com.greedygame.android.core.campaign.uii;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignProvider;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.utils.ActivityHelper;
import com.greedygame.android.utils.SharedPrefs;
import com.greedygame.android.utils.log.Logger;

/**
 * Opens the engagement window (UII) of a unit: the prepared partner ad's activity, or else the
 * unit's frame in {@link GGWebActivity}.
 */
public class UiManager {

    private static final UiManager INSTANCE = new UiManager();

    private Context context;
    private CampaignProvider campaignProvider;

    private UiManager() {
    }

    public static UiManager getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are not needed to open a window.
     */
    public void init(Context context, CampaignProvider campaignProvider, SharedPrefs prefs) {
        // The application context is kept, not the caller's context, so this singleton holds no
        // activity; it is used only when no current activity is found.
        this.context = context.getApplicationContext();
        this.campaignProvider = campaignProvider;
    }

    public void showUii(String unitId) {
        if (campaignProvider == null) {
            Logger.warn("UiMgr", "[ERROR] Engagement window requested before init for unit " + unitId);
            return;
        }

        Class<? extends Activity> activityClass = campaignProvider.getStore().getPartnerActivity();
        if (activityClass == null) {
            CampaignAsset asset = campaignProvider.getAsset(unitId);
            if (asset == null || asset.getUnitData().getFrame() == null) {
                Logger.warn("UiMgr", "[ERROR] No engagement window to open for unit " + unitId);
                return;
            }
            activityClass = GGWebActivity.class;
        }

        Logger.debug("UiMgr", "Opening " + activityClass.getSimpleName() + " for unit " + unitId);
        Activity activity = ActivityHelper.getActivity();
        // With a current activity the window opens in the game's own task. From the application
        // context Android requires FLAG_ACTIVITY_NEW_TASK to start an activity, so that flag is
        // added only on that branch.
        Intent intent = new Intent(activity != null ? activity : context, activityClass);
        intent.putExtra(BaseActivity.EXTRA_UNIT_ID, unitId);
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
