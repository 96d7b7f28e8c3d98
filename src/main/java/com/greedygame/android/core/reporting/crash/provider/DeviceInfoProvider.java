/*
 * Fills the device and build fields of a crash report: the phone model and Android release from
 * Build, a hashed Android ID, two string resources looked up by name in the host app's package,
 * and the non-fatal flag and tag given at construction. getValue switches on the requested field
 * and calls the matching private helper, so each lookup runs again on every request. Both resource
 * helpers fall back to an empty string when the context is null or the resource is absent.
 */
package com.greedygame.android.core.reporting.crash.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.greedygame.android.common.utils.HashUtils;
import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.BooleanValue;
import com.greedygame.android.core.reporting.crash.data.ReportValue;
import com.greedygame.android.core.reporting.crash.data.StringValue;

final class DeviceInfoProvider extends ReportFieldProvider{

    private final static String LOG_TAG = DeviceInfoProvider.class.getSimpleName();

    private final Context context;
    /**
     * Set once at construction and returned as given for IS_NON_FATAL and TAG.
     */
    private final Boolean nonFatal;
    private final String tag;

	DeviceInfoProvider(Context context,Boolean nonFatal,String tag) {

        // These fields are what getFields returns, and any listed field without a case in getValue
        // would fall through to the empty default.
        super(ReportField.PHONE_MODEL, ReportField.ANDROID_VERSION,ReportField.AI5,ReportField.SDK_N,ReportField.SDK_V,ReportField.IS_NON_FATAL,ReportField.TAG);
        this.context = context;
        this.nonFatal = nonFatal;
        this.tag = tag;
	}

	@Override
    ReportValue getValue(ReportField field) {
        switch (field) {
            
            case PHONE_MODEL:
                return new StringValue(Build.MODEL);
            case ANDROID_VERSION:
                return new StringValue(Build.VERSION.RELEASE);
            // AI5 carries the hashed Android ID, so the raw ID is never reported when it is
            // non-empty.
            case AI5:
                return new StringValue(getHashedAndroidId());
            case SDK_N:
                return new StringValue(getBuildNumber());
            case SDK_V:
                return new StringValue(getSdkVersion());
            case IS_NON_FATAL:
                return new BooleanValue(nonFatal);
            case TAG:
                return new StringValue(tag);
            default:
                return AppVersionProvider.EMPTY_VALUE;
        }
    }
    

    /**
     * Returns the android id from Secure settings
     *
     * @return android id from Secure settings as string
     */
    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the hashed value of android id
     *
     * @return the hashed value of the android id
     */
    private String getHashedAndroidId() {
        final String androidId = getAndroidId();
        // Hashing is skipped for a null or empty ID, which is returned unchanged because there is
        // nothing to hash.
        return !TextUtils.isEmpty(androidId) ? HashUtils.hash(androidId) : androidId;
    }

    /**
     * Returns the sdk version as string
     *
     * @return sdk version as string
     */
    private String getSdkVersion() {
        String sdkVersion = "";
        if (this.context != null) {
            final String packageName = context.getPackageName();
            // getIdentifier finds the string resource by name in the host app's package and
            // returns 0 when no such resource exists, hence the check for a positive id before
            // reading it.
            int sdkVersionKey = context.getResources().getIdentifier("greedygame_sdk_version", "string", packageName);
            if (sdkVersionKey > 0) {
                sdkVersion = context.getResources().getString(sdkVersionKey);
            } else {
                // A missing version resource only logs a warning, and the method returns the
                // initial empty string.
                Logger.warn(LOG_TAG, "SDK version not available");
            }
        }
        return sdkVersion;
    }

    /**
     * Returns the build number of the apk under which the sdk is installed
     *
     * @return build number as string
     */
    private String getBuildNumber() {
        String buildNumber = "";
        if (this.context != null) {
            final String packageName = context.getPackageName();
            // Uses the same name-based lookup as getSdkVersion, but a missing resource is logged
            // as an error and the empty string is kept.
            int buildNumberKey = context.getResources().getIdentifier("greedygame_jenkins_build", "string", packageName);
            if (buildNumberKey > 0) {
                buildNumber = context.getResources().getString(buildNumberKey);
            } else {
                Logger.error(LOG_TAG, "[ERROR] Build number not available");
            }
        }
        return buildNumber;
    }

}
