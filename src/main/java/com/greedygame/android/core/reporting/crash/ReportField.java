package com.greedygame.android.core.reporting.crash;

/**
 * The fields of a crash report; toString() gives the key the field has in the report's JSON.
 */
public enum ReportField {
    /**
     * The strings are the JSON keys; sdkn, sdkv and ai5 match the keys SdkInfo uses. Renaming a
     * constant leaves the report unchanged.
     */
    APP_VERSION_NAME("app_version_name"), APP_VERSION_CODE("app_version_code"),
    SESSION_ID("session_id"), CAMPAIGN_ID("campaign_id"),
    PHONE_MODEL("phone_model"), ANDROID_VERSION("android_version"), AI5("ai5"), SDK_N("sdkn"), SDK_V("sdkv"),
    IS_NON_FATAL("is_non_fatal"), TAG("tag"),
    GAME_ID("game_id"), STACK_TRACE("stack_trace"), CRASH_TIMESTAMP("crash_timestamp");

    private final String key;

    ReportField(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
