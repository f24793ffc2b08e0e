// Stand-in for the zensatia (wad) ad SDK's AdResult (com.zensatia.ads.sdk.common.type): the ad
// server's reply as Gson reads it.
package com.zensatia.ads.sdk.common.type;

public class AdResult {
    public int code;
    public AdResponse data;
}
