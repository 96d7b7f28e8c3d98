/*
 * Reports the session and campaign IDs for a crash from a private SharedPreferences file named at
 * construction, where a campaign ID passed to the constructor takes priority over the stored one.
 */
package com.greedygame.android.core.reporting.crash.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.ReportValue;
import com.greedygame.android.core.reporting.crash.data.StringValue;

final class CampaignSessionProvider extends ReportFieldProvider {
    private final String campaignId;
    private final SharedPreferences preferences;

    CampaignSessionProvider(Context context,String preferenceName,String campaignId) {
        super(ReportField.SESSION_ID, ReportField.CAMPAIGN_ID);
        this.campaignId = campaignId;
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    @Override
    ReportValue getValue(ReportField field) {
        switch (field) {
            case SESSION_ID:
                // The session ID is read from the stored "random" key on each call, and a missing
                // or empty value yields the shared empty value.
                final String sessionID = preferences.getString("random",null);
                return TextUtils.isEmpty(sessionID) ? AppVersionProvider.EMPTY_VALUE : new StringValue(sessionID);
            case CAMPAIGN_ID:
                // A non-empty constructor campaign ID wins, and only a null or empty one falls
                // back to the stored "campaign_id". For example, null passed in with "abc" stored
                // gives "abc", and both empty gives the empty value.
                final String campaignIdString = TextUtils.isEmpty(campaignId) ? preferences.getString("campaign_id", null) : campaignId;
                return TextUtils.isEmpty(campaignIdString) ? AppVersionProvider.EMPTY_VALUE :new StringValue(campaignIdString);
            default:
                return AppVersionProvider.EMPTY_VALUE;
        }
    }
}
