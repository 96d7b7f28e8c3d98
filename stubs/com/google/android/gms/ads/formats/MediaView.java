// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.MediaView (used in layouts):
// an empty frame, as the stand-in's ads carry no video.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
