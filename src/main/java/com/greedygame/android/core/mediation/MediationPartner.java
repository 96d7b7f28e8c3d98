/*
 * Parses one mediation partner entry from JSON into its network, client type, app and placement
 * ids, and a creative carrying tracking URLs. A null entry yields a BASIC network and type with no
 * ids or creative, which isUsable rejects.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.creative.Creative;
import com.greedygame.android.core.network.RequestTypes.ClientType;
import com.greedygame.android.core.network.RequestTypes.MediationNetwork;

import org.json.JSONObject;

public class MediationPartner {
    private static final String tag = MediationPartner.class.getSimpleName();

    private MediationNetwork network;
    private ClientType type;

    private String appId;

    private String placementId;

    private Creative adContent;

    public MediationPartner(JSONObject config) {
        if(config != null) {

            this.network = MediationNetwork.fromValue(config.optString("name"));
            this.type = ClientType.fromValue(config.optString("type"));
            JSONObject extra = config.optJSONObject("config");
            // optString returns an empty string for an absent key, so missing ids and creative
            // fields become empty rather than null.
            this.appId = extra.optString("app_id");
            this.placementId = extra.optString("placement_id");

            String cta = extra.optString("cta");
            String title = extra.optString("title");
            String icon = extra.optString("icon");
            String image = extra.optString("image");
            String desc = extra.optString("desc");
            String redirect = extra.optString("redirect");

            JSONObject tracking = extra.optJSONObject("tracking");
            // An absent tracking object is replaced by an empty one, so TrackingUrls still builds,
            // with every list empty.
            if (tracking == null) tracking = new JSONObject();
            TrackingUrls urls = new TrackingUrls(tracking);
            this.adContent = new Creative(cta, title, icon, image, desc, redirect, urls);
        } else {
            network = MediationNetwork.BASIC;
            type = ClientType.BASIC;
        }

    }

    public MediationNetwork getNetwork() {
        return network;
    }

    public ClientType getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Creative getAdContent() {
        return adContent;

    }

    /**
     * Only SDK and S2S partners qualify. S2S needs nothing more, while SDK also needs non-empty
     * app and placement ids. For example, SDK with placement_id missing reads an empty id and
     * returns false.
     */
    public boolean isUsable() {
        return (type == ClientType.SDK || type == ClientType.S2S) && ((type != ClientType.SDK) || (!appId.isEmpty() && !placementId.isEmpty()));
    }
}
