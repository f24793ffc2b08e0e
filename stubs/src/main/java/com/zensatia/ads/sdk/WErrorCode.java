// Stand-in for the zensatia (wad) ad SDK's WErrorCode (com.zensatia.ads.sdk): the result codes the
// first commit's copied SDK files (AdViewController, HttpHandler) use; nothing in the app reaches them.
package com.zensatia.ads.sdk;

public enum WErrorCode {
    SUCCESS(0),
    NO_FILL(1),
    NETWORK_TIMEOUT(2),
    NETWORK_NOT_AVAILABLE(3),
    CANCELLED(4),
    INVALID_AD_CONFIGURATION(5),
    INTERNAL_ERROR(6),
    UNKNOWN_ERROR(7);

    public final int code;

    WErrorCode(int code) {
        this.code = code;
    }

    /** The code of the ad server's reply; an unknown code throws. */
    public static WErrorCode fromServerCode(int code) {
        for (WErrorCode errorCode : values()) {
            if (errorCode.code == code) return errorCode;
        }
        throw new IllegalArgumentException("unknown server code " + code);
    }
}
