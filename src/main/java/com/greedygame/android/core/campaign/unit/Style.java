package com.greedygame.android.core.campaign.unit;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How a frame is shown: the colour behind its page.
 */
public class Style implements Serializable {

    private final String background;

    public Style(JSONObject style) {
        // optString with a null fallback keeps a missing key null; a null object gives no
        // background.
        background = style == null ? null : style.optString("background", null);
    }

    public String getBackground() {
        return background;
    }
}
