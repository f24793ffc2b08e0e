// Stand-in for the zensatia (wad) ad SDK's DeviceType (com.zensatia.ads.sdk.common.type).
package com.zensatia.ads.sdk.common.type;

public enum DeviceType {
    MOBILE_OR_TABLET
}
