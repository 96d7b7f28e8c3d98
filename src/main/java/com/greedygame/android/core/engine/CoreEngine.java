/*
 * Collects device, app and install facts into the shared SdkInfo values and pushes the hashed
 * Android id and the game id to the signal listener. The Builder's constructor takes only the
 * context. prepareProperties reads prefs, config and the signal listener, so all three must be set
 * before setPropertiesListener is called. setPropertiesListener gathers everything synchronously
 * and only then calls onPropertiesPrepared, so the listener sees a filled SdkInfo.
 */
package com.greedygame.android.core.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.greedygame.android.R;
import com.greedygame.android.agent.AgentConfig;
import com.greedygame.android.common.utils.HashUtils;
import com.greedygame.android.core.reporting.signal.SignalListener;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;
import com.greedygame.android.core.sdk.SdkInfo;
import com.greedygame.android.utils.SharedPrefs;
import com.greedygame.android.utils.log.Logger;

import java.util.Locale;
import java.util.UUID;

/**
 * Gathers the SDK's device and app properties into {@link SdkInfo} and the signal values, then
 * tells its properties listener.
 */
public class CoreEngine {

    private final Context context;
    private final SharedPrefs prefs;
    private final AgentConfig config;
    private final SignalListener signalListener;

    private final Logger.Sink logSink = new Logger.Sink() {
        @Override
        public void write(int priority, String tag, String message) {
            // String.valueOf turns a null message into the text "null", because Log.println does
            // not accept a null message.
            Log.println(priority, tag, String.valueOf(message));
        }
    };

    private CoreEngine(Builder builder) {
        context = builder.context;
        prefs = builder.prefs;
        config = builder.config;
        signalListener = builder.signalListener;
    }

    public AgentConfig getConfig() {
        return config;
    }

    public SharedPrefs getPrefs() {
        return prefs;
    }

    public Logger.Sink getLogSink() {
        return logSink;
    }

    /**
     * The game id from the config, else the host's string resource "greedygame_profile".
     */
    public String getGameId() {
        // A non-empty SdkInfo.gameId is returned as it is. The resource lookup runs only when that
        // value is null or empty.
        if (!TextUtils.isEmpty(SdkInfo.gameId)) {
            return SdkInfo.gameId;
        }
        // getIdentifier returns 0 when the host app defines no string with that name, and the
        // method then returns null.
        int id = context.getResources().getIdentifier("greedygame_profile", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Gathers the properties and then tells the listener.
     */
    public void setPropertiesListener(SdkInfo.PropertiesListener listener) {
        prepareProperties();
        listener.onPropertiesPrepared();
    }

    private void prepareProperties() {
        SdkInfo info = SdkInfo.getInstance();
        info.setValue("sdkv", context.getString(R.string.greedygame_sdk_version));
        info.setValue("sdkn", context.getString(R.string.greedygame_jenkins_build));
        info.setValue("os", Build.VERSION.RELEASE);
        info.setValue("model", Build.MODEL);
        info.setValue("manufacturer", Build.MANUFACTURER);
        info.setValue("bundle", context.getPackageName());
        info.setValue("locale", Locale.getDefault().toString());
        // ts records when these properties were gathered, in epoch milliseconds, not the time of
        // any later request.
        info.setValue("ts", Long.toString(System.currentTimeMillis()));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // screen is width by height in pixels, for example 1080x1920. d is the density factor, for
        // example 3.0.
        info.setValue("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.setValue("d", Float.toString(metrics.density));
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.setValue("appv", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("CorEngn", "[ERROR] App version not found: " + e.getMessage());
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            info.setValue("carrier", telephony.getNetworkOperatorName());
            String operator = telephony.getNetworkOperator();
            // The network operator string begins with the three-digit mobile country code followed
            // by the network code, so only its first three characters are kept. A null or shorter
            // string, as happens without a SIM, leaves mcc unset.
            if (operator != null && operator.length() >= 3) {
                info.setValue("mcc", operator.substring(0, 3));
            }
        }
        info.setValue("admob_enabled", Boolean.toString(config.adMobEnabled));
        info.setValue("facebook enabled", Boolean.toString(config.facebookEnabled));
        info.setValue("mopub enabled", Boolean.toString(config.moPubEnabled));

        // The uuid is created only on the first run and stored in prefs, so later launches reuse
        // the same value until the app's data is cleared.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.putString("uuid", uuid);
        }
        info.setValue("uuid", uuid);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            // Only a hash of the Android id goes into SdkInfo. The AI5 signal is then given that
            // same hashed value read back from SdkInfo. An empty Android id leaves both unset.
            info.setValue("ai5", HashUtils.hash(androidId));
            signalListener.setValue(SignalManager.SignalKey.AI5, SignalValue.fromString(info.getValue("ai5")));
        }

        String gameId = getGameId();
        // The result, which can be null, is written back to SdkInfo.gameId. Later getGameId calls
        // then skip the resource lookup whenever that value is non-empty.
        SdkInfo.gameId = gameId;
        signalListener.setValue(SignalManager.SignalKey.GAME_ID, SignalValue.fromString(gameId));
        Logger.debug("CorEngn", "SDK properties gathered for game " + gameId);
    }

    /**
     * Collects the engine's dependencies. Only the context is set by the constructor; prefs,
     * config and the signal listener stay null until their with methods are called.
     */
    public static class Builder {
        private final Context context;
        private SharedPrefs prefs;
        private AgentConfig config;
        private SignalListener signalListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withPrefs(SharedPrefs prefs) {
            this.prefs = prefs;
            return this;
        }

        public Builder withConfig(AgentConfig config) {
            this.config = config;
            return this;
        }

        public Builder withSignalListener(SignalListener signalListener) {
            this.signalListener = signalListener;
            return this;
        }

        public CoreEngine build() {
            return new CoreEngine(this);
        }
    }
}
