// Stand-in for the zensatia (wad) ad SDK's Callback (com.zensatia.ads.sdk.common): a result with
// its error code.
package com.zensatia.ads.sdk.common;

import com.zensatia.ads.sdk.WErrorCode;

public interface Callback<T> {
    void onResult(T result, WErrorCode errorCode);
}
