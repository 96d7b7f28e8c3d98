// Stand-in for MoPub's com.mopub.nativeads.RequestParameters: the stand-in delivers whatever
// fields the handed ad has, so the desired assets change nothing.
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {

    private RequestParameters() {
    }

    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE
    }

    public static final class Builder {

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
