// Stand-in for MoPub's com.mopub.nativeads.ClickInterface, as the project calls it.
package com.mopub.nativeads;

import android.view.View;

public interface ClickInterface {

    void onNativeClick(View view);
}
