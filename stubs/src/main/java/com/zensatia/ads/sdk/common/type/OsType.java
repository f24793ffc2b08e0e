// Stand-in for the zensatia (wad) ad SDK's OsType (com.zensatia.ads.sdk.common.type).
package com.zensatia.ads.sdk.common.type;

public enum OsType {
    ANDROID
}
