// Stand-in for the zensatia (wad) ad SDK's WSdk (com.zensatia.ads.sdk): init starts nothing; no
// location is used and the advertising id is empty (the stand-in has none).
package com.zensatia.ads.sdk;

import android.content.Context;

import com.zensatia.ads.sdk.common.Callback;
import com.zensatia.ads.sdk.common.GooglePlayHelper;

public class WSdk {
    private static String sAppId = "";

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static boolean isLocationEnabled() {
        return false;
    }

    public static void getADID(Context context, Callback<GooglePlayHelper.AdvertisingInfo> callback) {
        callback.onResult(new GooglePlayHelper.AdvertisingInfo(""), WErrorCode.SUCCESS);
    }
}
