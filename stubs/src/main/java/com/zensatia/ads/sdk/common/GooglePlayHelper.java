// Stand-in for the zensatia (wad) ad SDK's GooglePlayHelper (com.zensatia.ads.sdk.common): only the
// advertising-info holder the copied AdViewController reads.
package com.zensatia.ads.sdk.common;

public class GooglePlayHelper {
    public static class AdvertisingInfo {
        public final String advertisingId;

        public AdvertisingInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }
    }
}
