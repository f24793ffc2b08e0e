/*
 * Builds an ad request from the stored settings, device and locale data, optional targeting and
 * optional location, sends it through HttpHandler and hands the parsed AdResponse to the caller.
 * fetchAd first checks the network, the app and unit ids and the user agent, and reports each
 * failure later through m_handler instead of returning it at once. Otherwise it waits for the
 * advertising id, then calls makeAdRequest, which reads the fields at that moment rather than when
 * fetchAd was called. A SUCCESS HTTP result is parsed with Gson, and the server's own code
 * replaces the HTTP-level code before the callback runs.
 */
package com.zensatia.ads.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.WSdk;
import com.zensatia.ads.sdk.common.type.AdRequest;
import com.zensatia.ads.sdk.common.type.AdResponse;
import com.zensatia.ads.sdk.common.type.AdResult;
import com.zensatia.ads.sdk.common.type.AdType;
import com.zensatia.ads.sdk.common.type.AssetType;
import com.zensatia.ads.sdk.common.type.DeviceType;
import com.zensatia.ads.sdk.common.type.OsType;
import com.zensatia.ads.sdk.common.type.PlatformType;
import com.zensatia.ads.sdk.common.util.DeviceUtils;
import com.zensatia.ads.sdk.common.util.ObjectUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class AdViewController {
    /**
     * new Handler() with no argument binds to the calling thread's Looper, so the controller must
     * be built on a thread that has one, and the early-failure callbacks in fetchAd run on that
     * thread.
     */
    public AdViewController(Context context, String appid, String adunitid) {
        m_context = context;
        m_appId = appid;
        m_adUnitId = adunitid;
        m_handler = new Handler();
    }

    /**
     * Leaves the app id and unit id null, so fetchAd reports INVALID_AD_CONFIGURATION until
     * setAppId and setAdUnitId have been called.
     */
    public AdViewController(Context context) {
        this.m_context = context;
        m_handler = new Handler();
    }

    private String getSDKVersion() {
        return "1.0.23";
    }

    /**
     * Falls back to "Unknown" when there is no context or when the package lookup throws
     * NameNotFoundException.
     */
    private String getAppVersionInfo() {
        if(this.m_context == null) {
            return "Unknown";
        }

        String appVersion = "Unknown";
        try {
            appVersion = this.m_context
                    .getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(m_context
                            .getApplicationContext()
                            .getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        return appVersion;
    }

    /**
     * advertisingInfo must be non-null, because its advertisingId is read without a check.
     */
    private AdRequest makeAdRequest(GooglePlayHelper.AdvertisingInfo advertisingInfo) {
        AdRequest adRequest = new AdRequest();

        // The counter is static and shared by every controller, so ids rise across all instances:
        // the first request in the process gets 1, the next one 2.
        adRequest.reqId = s_reqId.incrementAndGet();
        adRequest.requestedFrom = m_context.getApplicationContext().getPackageName();
        adRequest.ptype = PlatformType.MOBILE;
        adRequest.appId = this.m_appId;
        adRequest.unitId = this.m_adUnitId;
        adRequest.appversion = getAppVersionInfo();
        adRequest.sdkversion = getSDKVersion();
        adRequest.adType = this.m_adType;
        adRequest.test = this.m_test;
        adRequest.ua = this.m_ua;
        adRequest.os = OsType.ANDROID;
        adRequest.osv = android.os.Build.VERSION.RELEASE;
        adRequest.udid = advertisingInfo.advertisingId;
        adRequest.dtype = DeviceType.MOBILE_OR_TABLET;
        adRequest.vendor = android.os.Build.MANUFACTURER;
        adRequest.model = android.os.Build.MODEL;
        adRequest.language = java.util.Locale.getDefault().getLanguage();
        adRequest.country = java.util.Locale.getDefault().getISO3Country();
        adRequest.dnt = 0;
        adRequest.carrier = DeviceUtils.getCarrier(m_context);
        adRequest.connectionType = DeviceUtils.getConnectionType(m_context);

        // With the default empty list, assetTypes is left unset.
        if(ObjectUtil.isNotEmpty(this.m_desiredAssets)) {
            adRequest.assetTypes = this.m_desiredAssets;
        }

        // Without targeting data, gender, year of birth, age and keywords stay unset.
        if(this.m_targetingData != null) {
            adRequest.gender = m_targetingData.getGender();
            adRequest.yearOfBirth = m_targetingData.getYearOfBirth();
            adRequest.age = m_targetingData.getAge();
            adRequest.keyword = m_targetingData.getKeywords();
        }

        Location location = LocationTracker.getSharedLocation();

        // Coordinates are added only when a shared location exists and WSdk has location enabled;
        // without both, lat, lon, zip, city and region all stay unset.
        if(null != location && WSdk.isLocationEnabled()) {
            adRequest.lon = (float)location.getLongitude();
            adRequest.lat = (float)location.getLatitude();
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this.m_context, java.util.Locale.getDefault());

            try {
                // Coordinates are narrowed to float before they are stored, and the reverse lookup
                // uses those narrowed values. A failed or empty lookup only leaves zip, city and
                // region unset.
                addresses = geocoder.getFromLocation(adRequest.lat, adRequest.lon, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    adRequest.zip = address.getPostalCode();
                    adRequest.city = address.getLocality();
                    adRequest.region = address.getAdminArea();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return adRequest;
    }

    /**
     * Gson throws on malformed JSON; fetchAd catches this and reports UNKNOWN_ERROR.
     */
    private AdResult parse(String json_str) {
        Gson gson = new GsonBuilder().create();
        AdResult adresult = gson.fromJson(json_str, AdResult.class);
        return adresult;
    }

    public void fetchAd(final Callback<AdResponse> callback) {
        if(!DeviceUtils.isNetworkAvailable(m_context)) {
            // A zero delay still defers the callback until after fetchAd has returned, so callers
            // always get the result asynchronously on m_handler's thread.
            m_handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        callback.onResult(null, WErrorCode.NETWORK_NOT_AVAILABLE);
                    } catch (Exception e) { }
                }
            }, 0);
            return;
        }

        try {
            // The ids are checked before the user agent, so a controller missing both reports
            // INVALID_AD_CONFIGURATION, not INTERNAL_ERROR.
            Preconditions.checkArgument(ObjectUtil.isNotEmpty(m_appId));
            Preconditions.checkArgument(ObjectUtil.isNotEmpty(m_adUnitId));
        } catch (Exception e) {
            m_handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        callback.onResult(null, WErrorCode.INVALID_AD_CONFIGURATION);
                    } catch (Exception e) { }
                }
            }, 0);
            return;
        }

        try {
            // The user agent has no default and must be supplied through setUserAgent before
            // fetching.
            Preconditions.checkArgument(ObjectUtil.isNotEmpty(m_ua));
        } catch (Exception e) {
            m_handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        callback.onResult(null, WErrorCode.INTERNAL_ERROR);
                    } catch (Exception e) { }
                }
            }, 0);
            return;
        }

        // With DEV_MODE false this is SERVER_HOST followed by "/api/v1/ad/".
        final HttpHandler httpHandler = new HttpHandler(Config.getAPIBaseURL() + "/ad/");

        // The error code from the advertising-id lookup is not checked; the request is built
        // whatever it reports.
        WSdk.getADID(this.m_context, new Callback<GooglePlayHelper.AdvertisingInfo>() {
            @Override
            public void onResult(GooglePlayHelper.AdvertisingInfo advertisingInfo, WErrorCode errorCode) {
                AdRequest adRequest = AdViewController.this.makeAdRequest(advertisingInfo);
                httpHandler.setParams(adRequest.asMap());

                httpHandler.request(new Callback<String>() {
                    @Override
                    public void onResult(String result, WErrorCode errorCode) {
                        AdResult adResult = null;
                        AdResponse adResponse = null;

                        // Any other code, such as NO_FILL or NETWORK_TIMEOUT from HttpHandler, is
                        // passed on unchanged with a null response.
                        if (errorCode == WErrorCode.SUCCESS) {
                            try {
                                adResult = AdViewController.this.parse(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onResult(null, WErrorCode.UNKNOWN_ERROR);
                                return;
                            }

                            adResponse = adResult.data;
                            try {
                                // The server's code replaces the HTTP-level SUCCESS; if the
                                // mapping throws, the result becomes UNKNOWN_ERROR even though
                                // adResponse may still be set.
                                errorCode = WErrorCode.fromServerCode(adResult.code);
                            } catch (Exception e) {
                                errorCode = WErrorCode.UNKNOWN_ERROR;
                            }

                            if (adResponse != null) {
                                if (adResponse.adm != null) {
                                    // Every literal "__RESTART__" in the markup becomes "true", so
                                    // "a=__RESTART__" turns into "a=true".
                                    adResponse.adm = adResponse.adm.replace("__RESTART__", "true");
                                }
                            }
                        }

                        // Exceptions thrown by the caller's callback are printed and swallowed, so
                        // they never reach the HTTP task.
                        try {
                            callback.onResult(adResponse, errorCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    public boolean getTest() {
        return this.m_test;
    }

    public void setAdType(AdType adType) { this.m_adType = adType; }

    public void setAdUnitId(String adUnitId) {
        this.m_adUnitId = adUnitId;
    }

    public void setAppId(String appId) { this.m_appId = appId; }

    public void setDesiredAssets(List<AssetType> assets) {
        m_desiredAssets = assets;
    }

    public void setTargetingData(TargetingData targetingData) {
        m_targetingData = targetingData;
    }

    public void setTest(boolean test) {
        this.m_test = test;
    }

    public void setUserAgent(String ua) {
        m_ua = ua;
    }

    /**
     * These fields are read when the advertising-id callback builds the request, so a setter
     * called after fetchAd may still change that request.
     */
    public boolean m_test = false;
    public String m_adUnitId;
    public String m_appId;
    public String m_ua;
    public AdType m_adType = AdType.BANNER;
    public List<AssetType> m_desiredAssets = new ArrayList<AssetType>();

    public Context m_context;
    public Handler m_handler;
    public TargetingData m_targetingData;
    /**
     * Static, so every controller in the process draws from one counter.
     */
    public static AtomicInteger s_reqId = new AtomicInteger(0);
}
