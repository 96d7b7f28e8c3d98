/*
 * Chooses a creative view from the file's content type, returning null if it fails to load.
 */
package com.greedygame.android.core.campaign.floating;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.utils.common.ContentTypeUtils;

public class CreativeFactory {

    public BaseFloatView create(Context context, String path, String unitId) {
        BaseFloatView creative;

        String contentType = ContentTypeUtils.getContentType(path);
        // Any content type containing "gif" gets the animated view, while an empty type or
        // anything else gets the bitmap view. A failed load returns null without trying the other
        // type.
        if (!TextUtils.isEmpty(contentType) && contentType.contains("gif")) {
            creative = new GifImageView(context, path, unitId);

            if (creative.isValid()) {
                return creative;
            }
        } else {
            creative = new BitmapImageView(context, path, unitId);
            if (creative.isValid()) {
                return creative;
            }
        }

        return null;
    }
}
