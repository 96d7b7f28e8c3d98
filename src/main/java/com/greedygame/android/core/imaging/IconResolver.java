/*
 * Picks an icon name for a piece of text by matching its words against a fixed keyword list for
 * each icon, with a default name when nothing matches.
 */
package com.greedygame.android.core.imaging;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconResolver {
    private static HashMap<String, String[]> ICON_KEYWORDS = new HashMap<>();

    /**
     *
     * @param text Text to lookup
     * @return Name of the matching icon
     */
    public static @NonNull String iconForText(@NonNull String text) {
        // The table is refilled on every call, and put replaces each entry, so it never grows.
        ICON_KEYWORDS.put("knowicon", new String[] {"learn", "read", "click", "started"});
        ICON_KEYWORDS.put("learnicon", new String[] {"find", "discover", "check"});
        ICON_KEYWORDS.put("downloadicon", new String[] {"download", "install", "app"});
        ICON_KEYWORDS.put("playicon", new String[] {"watch", "video"});
        ICON_KEYWORDS.put("buyicon", new String[] {"shop", "buy", "order"});
        ICON_KEYWORDS.put("bookicon", new String[] {"book"});
        ICON_KEYWORDS.put("signinicon", new String[] {"sign", "subscribe", "join", "register"});
        // Splitting is on whitespace only, so punctuation stays attached and "app!" matches
        // nothing. The first word in text order that matches any list decides, so "Watch and
        // install" gives playicon. No keyword is in two lists, so map order never changes the
        // result.
        String[] words = text.split("\\s+");
        for(String word : words) {
            word = word.toLowerCase();
            for (Map.Entry<String, String[]> possibleIcon : ICON_KEYWORDS.entrySet()) {
                List<String> keywords = Arrays.asList(possibleIcon.getValue());
                if (keywords.contains(word)) {
                    return possibleIcon.getKey();
                }
            }
        }
        return "defaulticon";
    }
}
