// Stand-in for MoPub's com.mopub.nativeads.ViewBinder: the project binds no views through it.
package com.mopub.nativeads;

public class ViewBinder {

    private ViewBinder() {
    }

    public static final class Builder {

        public Builder(int layoutId) {
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
