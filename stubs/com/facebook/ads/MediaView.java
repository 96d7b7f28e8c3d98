// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView (used in layouts): an empty
// layout, as the stand-in plays no media; the activity shows the cached images itself.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
