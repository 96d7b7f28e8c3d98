package com.greedygame.android.core.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's device and app properties, gathered by the core engine and sent with requests, and the
 * platform (the game engine) the SDK is embedded in.
 */
public final class SdkInfo {

    /**
     * Told once the properties are gathered.
     */
    public interface PropertiesListener {
        void onPropertiesPrepared();
    }

    /**
     * Plain static fields kept outside the map, with no null check or thread guard.
     */
    public static String platform;

    public static String gameId;

    private static final SdkInfo INSTANCE = new SdkInfo();

    /**
     * ConcurrentHashMap takes neither null keys nor null values, so getValue and setValue filter
     * nulls before using it.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The value of a property, or null when the device or config gave none.
     */
    public String getValue(String key) {
        return key == null ? null : values.get(key);
    }

    /**
     * A null key or value is ignored, so passing null cannot clear a property.
     */
    public void setValue(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public String getSdkVersion() {
        return getValue("sdkv");
    }
}
