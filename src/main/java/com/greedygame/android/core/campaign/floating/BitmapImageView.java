/*
 * Shows a floating creative as a still image: it decodes the file at the path into a 32-bit ARGB
 * bitmap and displays it, and release does nothing.
 */
package com.greedygame.android.core.campaign.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapImageView extends BaseFloatView {
    private Bitmap bitmap;

    public BitmapImageView(Context context, String path, String unitId) {
        super(context, path, unitId);
    }

    @Override
    boolean loadContent(String path) {
        boolean result = false;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a missing or undecodable file, which makes the view invalid.
        if (bitmap != null) {
            result = true;
            setImageBitmap(bitmap);
        }

        return result;
    }

    @Override
    void release() {

    }
}
