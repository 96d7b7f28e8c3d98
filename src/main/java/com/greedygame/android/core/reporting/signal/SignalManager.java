/*
 * Keeps one shared store of signal values, such as timestamps and campaign and session ids, filled
 * through setValue. Each send call turns an event name into an EventRequest for the matching
 * endpoint. send works out elapsed times from the stored timestamps and adds the event's own
 * fields, the caller's extra parameters, the campaign id, the current time and the status. It then
 * copies the identifying values into headers. A value that was never set is skipped with a log
 * line, so setValue must run before send for that field to appear.
 */
package com.greedygame.android.core.reporting.signal;

import android.text.TextUtils;

import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.network.JsonParams;
import com.greedygame.android.core.network.ParamMap;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.network.request.EventRequest;

import java.util.concurrent.ConcurrentHashMap;

public class SignalManager implements SignalListener {

    /**
     * Package-visible and only ever added to or replaced in this class; the concurrent map lets
     * setValue run while a synchronized send is reading.
     */
    ConcurrentHashMap<SignalKey, SignalValue> values = new ConcurrentHashMap<>();

    private SignalManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class SingletonHolder {
        private static final SignalManager INSTANCE = new SignalManager();
    }
    public static synchronized SignalManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    @Override
    public synchronized boolean send(RequestTypes.EventName signalName, ReportParam... additionalParams) {
        // Stays false only when signalName is null; every other name reaches request.send().
        boolean sent = false;
        // One timestamp is taken up front, so ts and every elapsed time in this call are measured
        // against the same instant.
        long timeStamp = System.currentTimeMillis();
        RequestTypes.EndpointPath pathToSendTo = null;
        if (signalName == null) {
            Logger.log("SignMgr", "Cannot send Signal without a valid signal");
        } else {
            Logger.log("SignMgr", "Sending signal: " + signalName.toString());
            JsonParams params = new JsonParams();
            ParamMap headers = new ParamMap();
            // An elapsed time falls back to 0 when its start was never stored; for example, init
            // at 1000 and now at 4500 give time_since_init 3500. longValue returns 0 for a
            // string-typed value, which would make the result the current time itself.
            long timeSinceInit = this.values.get(SignalKey.INIT_TIMESTAMP) != null ?
                    timeStamp - this.values.get(SignalKey.INIT_TIMESTAMP).longValue() : 0L;
            long timeSinceCampaignAvailable = this.values.get(SignalKey.CAMPAIGN_AVAILABLE_TIMESTAMP) != null ?
                    timeStamp - this.values.get(SignalKey.CAMPAIGN_AVAILABLE_TIMESTAMP).longValue() :0L;
            // If no campaign-found time was stored, time_to_download is 0 like the values above.
            long campaignFoundTime = timeStamp;
            if (this.values.get(SignalKey.CAMPAIGN_FOUND_TIMESTAMP) != null) {
                campaignFoundTime = this.values.get(SignalKey.CAMPAIGN_FOUND_TIMESTAMP).longValue();
            }
            // Each case picks the endpoint and the fields it needs: campaign outcomes carry
            // time_since_init and the previous session id, while UII and unit clicks carry
            // time_since_available.
            switch(signalName) {
                case CAMPAIGN_AVAILABLE:
                    pathToSendTo= RequestTypes.EndpointPath.CAMPAIGN;
                    params.putLong("time_since_init", timeSinceInit);
                    // For example, campaign found at 2000 and now at 4500 give time_to_download
                    // 2500.
                    params.putLong("time_to_download", timeStamp - campaignFoundTime);
                    addHeader(headers, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
                    break;
                case CAMPAIGN_UNAVAILABLE:
                    pathToSendTo= RequestTypes.EndpointPath.CAMPAIGN;
                    params.putLong("time_since_init", timeSinceInit);
                    addHeader(headers, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
                    break;
                case CAMPAIGN_ERROR:
                    pathToSendTo= RequestTypes.EndpointPath.CAMPAIGN;
                    params.putLong("time_since_init", timeSinceInit);
                    addHeader(headers, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
                    break;
                case UII_CLICK:
                    pathToSendTo = RequestTypes.EndpointPath.UII;
                    params.putLong("time_since_available", timeSinceCampaignAvailable);
                    break;
                case UII_INIT:
                    pathToSendTo = RequestTypes.EndpointPath.UII;
                    params.putLong("time_since_available", timeSinceCampaignAvailable);
                    break;
                case UII_OPEN:
                    pathToSendTo = RequestTypes.EndpointPath.UII;
                    params.putLong("time_since_available", timeSinceCampaignAvailable);
                    break;
                case UII_LOADED:
                    // Loading and closing the UII send only the common fields added after the
                    // switch.
                    pathToSendTo = RequestTypes.EndpointPath.UII;break;
                case UII_CLOSE:
                    pathToSendTo = RequestTypes.EndpointPath.UII;break;
                case UNIT_CLICK:
                    pathToSendTo = RequestTypes.EndpointPath.UNIT_CLICK;
                    params.putLong("time_since_available", timeSinceCampaignAvailable);
                    break;
                // Goes to the campaign endpoint with no timing fields.
                case UNIT_DOWNLOAD_FAILED:
                    pathToSendTo = RequestTypes.EndpointPath.CAMPAIGN;
                    break;
                case GG_UNIT_IMPRESSION:
                    pathToSendTo = RequestTypes.EndpointPath.CAMPAIGN;
                    params.putLong("time_since_init", timeSinceInit);
                    addHeader(headers, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
                    break;
                // All these names fall through to one case: the campaign endpoint, with no timing
                // fields.
                case GG_IMPRESSION:
                case GG_LOADED:
                case GG_PREPARED:
                case GG_CLICK:
                case GG_LEFTAPP:
                case GG_OPENED:
                case GG_FAILED:
                case GG_CLOSED:
                    pathToSendTo = RequestTypes.EndpointPath.CAMPAIGN;
                    break;
            }

            // Extra params are added before campaign_id, ts and status, and each value is stored
            // in its string form. A null param, key or value is logged and skipped rather than
            // stopping the signal.
            if (additionalParams != null) {
                for (ReportParam param : additionalParams) {
                    if (param == null || param.getKey() == null || param.getValue() == null) {
                        Logger.log("SignMgr", "Trying to add null property or null Signal value to RequestParams");
                    } else {
                        params.put(param.getKey(), param.getValue().toString());
                    }
                }
            }

            addParam(params, "campaign_id", SignalKey.CAMPAIGN_ID);
            params.putLong("ts", timeStamp);
            params.put("status", signalName.toString());

            addHeader(headers, "session_id", SignalKey.SESSION_ID);
            // The random header carries the same session id value.
            addHeader(headers, "random", SignalKey.SESSION_ID);
            addHeader(headers, "advid", SignalKey.ADV_ID);
            addHeader(headers, "ai5", SignalKey.AI5);
            addHeader(headers, "game_id", SignalKey.GAME_ID);

            EventRequest request = new EventRequest(pathToSendTo, headers, params);
            request.send();
            Logger.log("SignMgr", "Signal sent");
            // This only records that a request was built and sent; it does not reflect the
            // server's reply.
            sent = true;
        }
        return sent;
    }

    /**
     * Copies a stored value into the JSON params under the given key. A missing value, an empty
     * key or null params are logged, and the put is skipped.
     */
    void addParam(JsonParams params, String key, SignalKey property) {
        SignalValue signalValue;
        if (property == null) {
            Logger.log("SignMgr", "[ERROR] Passing null property to add to RequestParams");
        } else {
            signalValue = this.values.get(property);
            if (signalValue == null || TextUtils.isEmpty(key)) {
                Logger.log("SignMgr", "[ERROR] Trying to add empty signal to request params");
            } else if (params == null) {
                Logger.log("SignMgr", "[ERROR] Passing null RequestParams to add");
            } else {
                params.put(key, signalValue.toString());
            }
        }
    }

    /**
     * Works like addParam but writes into the headers map, so an unset key leaves that header out.
     */
    void addHeader(ParamMap headers, String key, SignalKey property) {
        SignalValue signalValue;
        if (property == null) {
            Logger.log("SignMgr", "[ERROR] Passing null property to add to RequestHeaders");
        } else {
            signalValue = this.values.get(property);
            if (signalValue == null || TextUtils.isEmpty(key)) {
                Logger.log("SignMgr", "Trying to add empty signal to request params");
            } else if (headers == null) {
                Logger.log("SignMgr", "[ERROR] Passing null RequestHeaders to add");
            } else {
                headers.put(key, signalValue.toString());
            }

        }
    }

    @Override
    public void setValue(SignalKey propertyKey, SignalValue propertyValue) {
        // Nulls are rejected here because ConcurrentHashMap throws on a null key or value.
        if (propertyValue == null || propertyKey == null) {
            Logger.log("SignMgr", "[ERROR] Cannot add null property or value to ValuesMap");
        } else {
            Logger.log("SignMgr", "Adding " + propertyKey.toString() + " with value " + propertyValue.toString());
            // A later call for the same key replaces the earlier value.
            this.values.put(propertyKey, propertyValue);
        }
    }

    /**
     * toString returns the lowercase label instead of the constant name, and that label is what
     * the log line in setValue shows.
     */
    public enum SignalKey {
        INIT_TIMESTAMP("init_timestamp"),
        CAMPAIGN_FOUND_TIMESTAMP("campaign_found_timestamp"),
        CAMPAIGN_AVAILABLE_TIMESTAMP("campaign_available_timestamp"),
        CAMPAIGN_ID("campaign_id"),
        SESSION_ID("session_id"),
        PREVIOUS_SESSION_ID("previous_session_id"),
        ADV_ID("adv_id"),
        AI5("ai5"),
        ERROR("error"),
        UNIT_ID("unit_id"),
        GAME_ID("game_id"),
        UII_LOAD_TIMESTAMP("uii_load_timestamp");

        private final String label;

        SignalKey(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
