// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.AdChoicesView: an empty frame
// (the stand-in draws no AdChoices icon).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context) {
        super(context);
    }
}
