// Stand-in for the zensatia (wad) ad SDK's AdResponse (com.zensatia.ads.sdk.common.type): the ad
// markup of a reply.
package com.zensatia.ads.sdk.common.type;

public class AdResponse {
    public String adm;
}
