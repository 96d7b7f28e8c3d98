// Stand-in for MoPub's com.mopub.nativeads.NativeClickHandler: hands a view's clicks to a
// ClickInterface (it replaces any click listener the view had).
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

public class NativeClickHandler {

    public NativeClickHandler(Context context) {
    }

    public void setOnClickListener(View view, final ClickInterface clickInterface) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInterface.onNativeClick(v);
            }
        });
    }
}
