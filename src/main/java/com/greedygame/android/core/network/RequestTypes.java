/*
 * Groups the string constants the network layer puts on the wire: endpoint types and paths, event
 * names, mediation networks and client types. Every enum stores its string and returns it from
 * toString, so callers build URLs and payloads by string conversion. The two enums with fromValue
 * also map a received string back to a constant.
 */
package com.greedygame.android.core.network;

import java.util.HashMap;
import java.util.Map;

public final class RequestTypes {

    /**
     * Passed to UrlBuilder.buildUri, as InitRequest does with INIT.
     */
    public enum EndpointType {
        INIT("init"), EVENTS("events"), HIT("hit"), BEACON("beacon"), DELIVERY("delivery"), FLOAT("float"), SDKEVENTS("sdkevents"), SIGNALS("signals");

        private final String value;

        EndpointType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Path variants for UrlBuilder.buildUri; EventRequest takes one of these, and UNIT_CLICK and
     * CRASH contain a slash.
     */
    public enum EndpointPath {
        CAMPAIGN("campaign"), UNIT_CLICK("unit/click"), UII("uii"), CRASH("sdk/crash"),
        MEDIATION("mediation")
        ;
        private final String value;

        EndpointPath(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum EventName {
        CAMPAIGN_AVAILABLE("campaign_available"), CAMPAIGN_UNAVAILABLE("campaign_unavailable"), CAMPAIGN_ERROR("campaign_error"),
        UNIT_CLICK("unit_click"), UII_CLICK("uii_click"), UII_LOADED("uii_loaded"), UII_OPEN("uii_open"), UII_INIT("uii_init"),
        UII_CLOSE("uii_close"), UNIT_DOWNLOAD_FAILED("unit_download"),
        GG_CLICK("gg_clicked"), GG_LOADED("gg_loaded"), GG_OPENED("gg_opened"), GG_CLOSED("gg_closed"),GG_LEFTAPP("gg_leftapp"),
        GG_IMPRESSION("gg_impression"), GG_FAILED("gg_failed"), GG_PREPARED("gg_prepared"),

        AD_TYPE_KEY("ad"), PARTNER_TYPE_KEY("partner"),

        GG_UNIT_IMPRESSION("gg_unit_impression");

        private final String value;

        EventName(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // The wire string can differ from the constant name; for example GG_CLICK gives
            // "gg_clicked" and UNIT_DOWNLOAD_FAILED gives "unit_download".
            return value;
        }
    }

    public enum MediationNetwork {
        ADMOB("admob"), GG("gg"), INVALID("invalid"), BASIC(""),

        MOPUB("mopub"), FACEBOOK("fan");

        private final String value;

        MediationNetwork(String value) {
            this.value = value;
        }

        public static MediationNetwork fromValue(String value) {
            // Unknown strings and null both miss the lookup and give INVALID; "" gives BASIC and
            // "fan" gives FACEBOOK.
            return lookup.get(value) == null ? INVALID : lookup.get(value);
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Filled once when the enum class loads, from each constant's string, by the static block
         * below.
         */
        private static Map<String, MediationNetwork> lookup = new HashMap<String, MediationNetwork>();

        static {
            for (MediationNetwork network : MediationNetwork.values()) {
                lookup.put(network.value, network);
            }
        }
    }

    public enum ClientType {
        S2S("s2s"), SDK("sdk"), INVALID("invalid"), BASIC("");

        ClientType(String value) {
            this.value = value;
        }

        private final String value;

        @Override
        public String toString() {
            return value;
        }

        public static ClientType fromValue(String value) {
            // Same rule as MediationNetwork: "s2s" gives S2S, "" gives BASIC, and anything else
            // gives INVALID.
            return lookup.get(value) == null ? INVALID : lookup.get(value);
        }

        private static Map<String, ClientType> lookup = new HashMap<String, ClientType>();

        static {
            for (ClientType client : ClientType.values()) {
                lookup.put(client.value, client);
            }
        }
    }
}
