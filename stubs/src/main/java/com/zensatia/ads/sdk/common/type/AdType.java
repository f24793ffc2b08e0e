// Stand-in for the zensatia (wad) ad SDK's AdType (com.zensatia.ads.sdk.common.type).
package com.zensatia.ads.sdk.common.type;

public enum AdType {
    BANNER
}
