/*
 * Fills request headers and query strings from SDK configuration, falling back to campaign state.
 * getParamValue is the single lookup: it asks SdkInfo first and, for four campaign keys,
 * CampaignManager when the config value is empty. addCommonParams and appendParam both go through
 * it. SdkInfo and CampaignManager are read through their shared singletons, so values reflect
 * whatever state they hold at call time.
 */
package com.greedygame.android.core.network;

import android.net.Uri;
import android.text.TextUtils;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.sdk.SdkInfo;

public class CommonParams {
    public static void addCommonParams(ParamMap headerParams) {
        if (headerParams == null) {
            return;
        }
        headerParams.put("advid", getParamValue("advid"));
        headerParams.put("ai5", getParamValue("ai5"));

        headerParams.put("deviceid", getParamValue("deviceid"));
        headerParams.put("uuid", getParamValue("uuid"));
        headerParams.put("appv", getParamValue("appv"));
        headerParams.put("sdkv", SdkInfo.getInstance().getSdkVersion());
        headerParams.put("sdkn", SdkInfo.getInstance().getValue("sdkn"));
        headerParams.put("Accept", "application/json; charset=utf-8");
        headerParams.put("game_engine", SdkInfo.platform);

        // Only added when a request id is set.
        if(!TextUtils.isEmpty(CampaignManager.getInstance().getRequestId())) {
            headerParams.put("random", CampaignManager.getInstance().getRequestId());
        }
    }

    public static String getParamValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            String configValue = SdkInfo.getInstance().getValue(key);
            if (configValue != null && !TextUtils.isEmpty(configValue)) {
                return configValue;
            } else {
                // Fall back to the campaign state when the config holds no value
                switch (key) {
                    case "campaign_id":
                        return CampaignManager.getInstance().getCampaignId();
                    case "request_id":
                        return CampaignManager.getInstance().getRequestId();
                    case "partner":
                        return CampaignManager.getInstance().getPartner().toString();
                    case "random":
                        return CampaignManager.getInstance().getRequestId();
                }
            }
        }
        // An empty key, or a key with no config value outside the four campaign keys, ends here;
        // for example "os" with nothing configured gives "".
        return "";
    }

    public static Uri appendParam(Uri baseUri, String key) {
        String value = getParamValue(key);
        // An empty value leaves the URI unchanged, so the parameter is omitted rather than sent
        // blank.
        if (!TextUtils.isEmpty(value)) {
            Uri.Builder uriBuilder = baseUri.buildUpon();
            baseUri = uriBuilder.appendQueryParameter(key, value).build();
        }
        return baseUri;
    }
}
