// Stand-in for the zensatia (wad) ad SDK's PlatformType (com.zensatia.ads.sdk.common.type).
package com.zensatia.ads.sdk.common.type;

public enum PlatformType {
    MOBILE
}
