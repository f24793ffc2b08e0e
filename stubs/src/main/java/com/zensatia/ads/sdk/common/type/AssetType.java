// Stand-in for the zensatia (wad) ad SDK's AssetType (com.zensatia.ads.sdk.common.type): the copied
// files only hold lists of it and name no kind.
package com.zensatia.ads.sdk.common.type;

public enum AssetType {
}
