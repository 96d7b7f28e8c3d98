/*
 * Hands a URL to whichever app handles ACTION_VIEW for it, usually a browser; a null or empty URL
 * is logged and nothing opens.
 */
package com.greedygame.android.core.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.greedygame.android.utils.log.Logger;

/**
 * Opens links outside the game.
 */
public final class BrowserHelper {

    private BrowserHelper() {
    }

    /**
     * Opens the URL in the device's browser, in a new task.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.warn("BrwsHlp", "[ERROR] No URL to open");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as the application context start
        // the activity. If no app can handle the intent, startActivity throws
        // ActivityNotFoundException, which is caught and logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("BrwsHlp", "[ERROR] No browser to open " + url);
        }
    }
}
