// Stand-in for MoPub's com.mopub.nativeads.NativeErrorCode: only the "no fill" answer the
// stand-in gives.
package com.mopub.nativeads;

public enum NativeErrorCode {

    NETWORK_NO_FILL(11);

    private final int intCode;

    NativeErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
