// Stand-in for the zensatia (wad) ad SDK's LocationTracker (com.zensatia.ads.sdk.common): the
// stand-in tracks no location.
package com.zensatia.ads.sdk.common;

import android.location.Location;

public class LocationTracker {
    public static Location getSharedLocation() {
        return null;
    }
}
