package com.greedygame.android.utils.common;

import com.greedygame.android.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Tells a file's content type, such as "image/gif".
 */
public final class ContentTypeUtils {

    private ContentTypeUtils() {
    }

    /**
     * The type the file's first bytes show (GIF, PNG, JPEG), else the one its name gives; null
     * when neither tells.
     */
    public static String getContentType(String path) {
        if (path == null) {
            return null;
        }
        String type = null;
        // guessContentTypeFromStream reads ahead and then resets, which needs mark support, so the
        // stream is buffered.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            type = URLConnection.guessContentTypeFromStream(in);
        } catch (IOException e) {
            Logger.debug("CntType", "[ERROR] Cannot read " + path + ": " + e.getMessage());
        }
        // An unreadable or missing file falls back to the name: "a.png" gives "image/png".
        return type != null ? type : URLConnection.guessContentTypeFromName(path);
    }
}
