// Stand-in for the zensatia (wad) ad SDK's Preconditions (com.zensatia.ads.sdk.common).
package com.zensatia.ads.sdk.common;

public class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
