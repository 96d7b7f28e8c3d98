/*
 * Shared base for mediation partner adapters that turns ad lifecycle events into analytics signals
 * and tracking URL pings, and relays template preparation to a listener. Each event method pings
 * the matching URL list from the partner's creative. It also sends a signal tagged with a status
 * and the partner name, and most events add the ad type. onPrepared reports which creative fields
 * are empty, notifies the listener, then asks the template manager to prepare templates with this
 * object as its callback. The result comes back through onPrepareSuccess or onPrepareFailure and
 * is forwarded to the listener.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.core.campaign.Template;
import com.greedygame.android.core.campaign.creative.Creative;
import com.greedygame.android.core.events.EventDispatcher;
import com.greedygame.android.core.network.RequestTypes.EventName;
import com.greedygame.android.core.network.request.UrlPinger;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;
import com.greedygame.android.core.template.TemplateManager;
import com.greedygame.android.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MediationBase implements TemplateManager.Callback, MediationAdapter {

    /**
     * Relative directory name for native assets, built with the platform separator, so it reads
     * native/ on Android.
     */
    public static final String nativeDir = "native" + File.separator;

    /**
     * Partner settings whose creative supplies both the tracking URLs and the reported field
     * values. The event methods dereference it directly, while getPartnerName checks it for null.
     */
    public MediationPartner config;

    public Context context;

    /**
     * Listener for preparation and template callbacks.
     */
    MediationListener listener;

    /**
     * Prepares templates for a creative and reports back to this object through the
     * TemplateManager.Callback methods.
     */
    TemplateManager templateManager;

    public MediationBase(Context context, TemplateManager templateManager, MediationPartner config, MediationListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        this.templateManager = templateManager;
    }

    /**
     * The signal is sent and the listener told before template preparation starts. Templates are
     * prepared from mPartner's creative, while the missing-field check and the tracking URLs use
     * config.
     */
    public void onPrepared(MediationPartner mPartner) {

        ReportParam status = new ReportParam("status", SignalValue.fromString(EventName.GG_PREPARED.toString()));
        ReportParam partner = new ReportParam("partner", SignalValue.fromString(getPartnerName()));
        // Empty fields are joined with commas, for example an empty icon URL and description give
        // "icon,desc"; with nothing empty the value sent is the empty string.
        String missing = "";

        Creative c = config.getAdContent();
        if (TextUtils.isEmpty(c.getIconUrl())) {
            missing = appendMissing(missing, "icon");
        }
        if (TextUtils.isEmpty(c.getImageUrl())) {
            missing = appendMissing(missing, "image");
        }
        if (TextUtils.isEmpty(c.getTitle())) {
            missing = appendMissing(missing, "title");
        }
        if (TextUtils.isEmpty(c.getCta())) {
            missing = appendMissing(missing, "cta");
        }
        if (TextUtils.isEmpty(c.getDescription())) {
            missing = appendMissing(missing, "desc");
        }
        ReportParam missingParam = new ReportParam("missing", SignalValue.fromString(missing));
        // getInfo comes from the MediationAdapter interface; it and its ad type must be non-null
        // here because both are dereferenced.
        ReportParam adType = new ReportParam(EventName.AD_TYPE_KEY.toString(), SignalValue.fromString(getInfo().getAdType().toString()));
        Logger.debug("MedBase", "Missing values: " + missing);
        SignalManager.getInstance().send(EventName.GG_PREPARED, status, partner, missingParam, adType);
        listener.onPrepared();
        templateManager.prepare(mPartner.getAdContent(), this);

        for (String s : config.getAdContent().getTrackingUrls().getPreparedUrls()) {
            new UrlPinger(s, false).ping();
        }
    }

    /**
     * Builds the comma list one name at a time. An empty accumulator yields the value alone;
     * otherwise the value is added after a comma, so the list never starts with a comma.
     */
    private String appendMissing(String missing, String value) {
        String m = "";
        if (TextUtils.isEmpty(missing)) m = value;
        else m = missing + "," + value;
        Logger.debug("MedBase", "Adding value: " + value + " output: " + m);
        return m;
    }

    /**
     * Reports the partner failure and pings its failed URLs, then passes the reason to the same
     * listener method used when template preparation fails. Both kinds of failure therefore reach
     * the listener through onTemplateFailed and differ only by reason.
     */
    public void onFailed(String reason) {
        Logger.debug("MedBase", "Failed: " + getPartnerName());
        ReportParam status = new ReportParam("status", SignalValue.fromString(EventName.GG_FAILED.toString()));
        ReportParam partner = new ReportParam("partner", SignalValue.fromString(getPartnerName()));
        ReportParam error = new ReportParam("error", SignalValue.fromString(reason));
        SignalManager.getInstance().send(EventName.GG_FAILED, status, partner, error);

        for (String s : config.getAdContent().getTrackingUrls().getFailedUrls()) {
            new UrlPinger(s, false).ping();
        }

        listener.onTemplateFailed(reason);

    }

    public void onImpression() {
        Logger.debug("MedBase", "Impression: " + getPartnerName());
        for (String s : config.getAdContent().getTrackingUrls().getImpressionUrls()) {
            new UrlPinger(s, false).ping();
        }


        ReportParam status =   new ReportParam("status", SignalValue.fromString(EventName.GG_IMPRESSION.toString()));
        ReportParam partner =  new ReportParam("partner", SignalValue.fromString(getPartnerName()));
        ReportParam adType = new ReportParam(EventName.AD_TYPE_KEY.toString(), SignalValue.fromString(getInfo().getAdType().toString()));
        SignalManager.getInstance().send(EventName.GG_IMPRESSION, status, partner, adType);
    }

    /**
     * Loaded reports carry the ad's field values instead of the ad type. Each entry from
     * fillAdValues becomes one parameter, and status and partner are appended last. HashMap
     * iteration order is not fixed, so the order of the field parameters can vary.
     */
    public void onLoaded() {
        Logger.debug("MedBase", "AdLoaded: " + getPartnerName());
        // The load is broadcast through the event dispatcher before any pings or signal.
        EventDispatcher.dispatch("GGAdLoaded");
        HashMap<String, String> adValues = new HashMap<>();

        fillAdValues(adValues);


        // one report param per ad value
        List<ReportParam> params = new ArrayList<>();
        for (String k : adValues.keySet()) {
            params.add(new ReportParam(k, SignalValue.fromString(adValues.get(k))));
        }

        for (String s : config.getAdContent().getTrackingUrls().getLoadUrls()) {
            new UrlPinger(s, false).ping();
        }

        ReportParam status =   new ReportParam("status", SignalValue.fromString(EventName.GG_LOADED.toString()));
        ReportParam partner =  new ReportParam("partner", SignalValue.fromString(getPartnerName()));

        params.add(status);
        params.add(partner);
        SignalManager.getInstance().send(EventName.GG_LOADED, params.toArray(new ReportParam[params.size()]));
    }

    /**
     * Fills the map that onLoaded turns into report parameters. An override can add keys or
     * replace these, since a later put with the same key overwrites the earlier value.
     */
    public void fillAdValues(HashMap<String, String> adValues) {

        Creative c = config.getAdContent();
        adValues.put("cta", c.getCta());
        adValues.put("title", c.getTitle());
        adValues.put("icon", c.getIconUrl());
        adValues.put("image", c.getImageUrl());
        adValues.put("description", c.getDescription());
        adValues.put("redirection_url", c.getRedirectUrl());
        adValues.put("privacy_url", c.getPrivacyIconUrl());
    }


    public void onClicked() {
        Logger.debug("MedBase", "AdClicked: " + getPartnerName());
        for (String s : config.getAdContent().getTrackingUrls().getClickUrls()) {
            new UrlPinger(s, false).ping();
        }

        ReportParam status =   new ReportParam("status", SignalValue.fromString(EventName.GG_CLICK.toString()));
        ReportParam partner =  new ReportParam("partner", SignalValue.fromString(getPartnerName()));
        ReportParam adType = new ReportParam(EventName.AD_TYPE_KEY.toString(), SignalValue.fromString(getInfo().getAdType().toString()));
        SignalManager.getInstance().send(EventName.GG_CLICK, status, partner, adType);
    }

    public void onClosed() {
        Logger.debug("MedBase", "AdClosed: " + getPartnerName());
        for (String s : config.getAdContent().getTrackingUrls().getCloseUrls()) {
            new UrlPinger(s, false).ping();
        }
        ReportParam status =   new ReportParam("status", SignalValue.fromString(EventName.GG_CLOSED.toString()));
        ReportParam partner =  new ReportParam("partner", SignalValue.fromString(getPartnerName()));
        ReportParam adType = new ReportParam(EventName.AD_TYPE_KEY.toString(), SignalValue.fromString(getInfo().getAdType().toString()));
        SignalManager.getInstance().send(EventName.GG_CLOSED, status, partner, adType);
    }

    public void onLeftApp() {
        Logger.debug("MedBase", "AdLeftApp: " + getPartnerName());
        for (String s : config.getAdContent().getTrackingUrls().getAdLeftAppUrls()) {
            new UrlPinger(s, false).ping();
        }
        ReportParam status =   new ReportParam("status", SignalValue.fromString(EventName.GG_LEFTAPP.toString()));
        ReportParam partner =  new ReportParam("partner", SignalValue.fromString(getPartnerName()));
        ReportParam adType = new ReportParam(EventName.AD_TYPE_KEY.toString(), SignalValue.fromString(getInfo().getAdType().toString()));
        SignalManager.getInstance().send(EventName.GG_LEFTAPP, status, partner, adType);
    }

    public void onOpened() {
        Logger.debug("MedBase", "AdOpened: " + getPartnerName());
        for (String s : config.getAdContent().getTrackingUrls().getOpenUrls()) {
            new UrlPinger(s, false).ping();
        }
        ReportParam status =   new ReportParam("status", SignalValue.fromString(EventName.GG_OPENED.toString()));
        ReportParam partner =  new ReportParam("partner", SignalValue.fromString(getPartnerName()));
        ReportParam adType = new ReportParam(EventName.AD_TYPE_KEY.toString(), SignalValue.fromString(getInfo().getAdType().toString()));
        SignalManager.getInstance().send(EventName.GG_OPENED, status, partner, adType);
    }

    @Override
    public void onPrepareSuccess(List<Template> templates) {
        Logger.debug("MedBase", "Template preparation success: " + getPartnerName());
        listener.onTemplatesLoaded(templates);
    }

    @Override
    public void onPrepareFailure(String reason) {
        Logger.debug("MedBase", "Template preparation failed: " + getPartnerName());
        listener.onTemplateFailed(reason);
    }

    /**
     * Joins the network and type text with a colon, so network text A and type text B give "A:B".
     * With no config the name is the empty string.
     */
    private String getPartnerName() {
        String name = "";
        if (config != null) name += config.getNetwork().toString() + ":";
        if (config != null) name += config.getType().toString();
        return name;
    }
}
