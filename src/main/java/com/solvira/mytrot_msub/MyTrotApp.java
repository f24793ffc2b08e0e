/*
 * Sets up the app process when it starts. It starts several ad SDKs (MobileAds, WSdk, UnityAds,
 * AudienceNetworkAds, MoPub) one after another in onCreate, and nothing waits for their completion
 * callbacks. It also builds the app-open ad manager that screens read back through
 * getApplication(). Each SDK call takes the application as its context and is independent of the
 * others. Only the UnityAds call is guarded, so an exception there cannot stop the rest of
 * start-up.
 */
package com.solvira.mytrot_msub;

import android.app.Application;

import com.solvira.mytrot_msub.util.AppOpenAdManager;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.unity3d.ads.UnityAds;
import com.zensatia.ads.sdk.WSdk;

import java.util.Map;

public class MyTrotApp extends Application {

    /**
     * Assigned once in onCreate and read by screens after casting getApplication(); it is null
     * before onCreate has run.
     */
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialization is asynchronous, so the rest of onCreate runs at once and the listener
        // fires later with one status entry per mediation adapter.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                // The status is checked for null before its adapter map is read.
                if(status != null){
                    Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                    for(String adapterClass : statusMap.keySet()){
                        AdapterStatus adapterStatus = statusMap.get(adapterClass);
                        String log = String.format("adapter name : %s, desc : %s, latancy : %d"
                                ,adapterClass
                                ,adapterStatus.getDescription() ,adapterStatus.getLatency());
                    }
                }
            }
        });
        AppOpenAdManager.Builder builder = new AppOpenAdManager.Builder(this, "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID");
        // Every screen that reads this field shares this one manager for the life of the process.
        appOpenAdManager = new AppOpenAdManager(builder, null);

        WSdk.init(this, "YOUR_WSDK_APP_ID");

        // An exception thrown by UnityAds initialization is printed and swallowed, so the SDK
        // setup below it still runs.
        try {
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Building init settings is skipped when the SDK already reports itself initialized for
        // this context, so it is not initialized twice in one process.
        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds
                    .buildInitSettings(this)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            result.toString();
                        }
                    })
                    .initialize();
        }

        // Legitimate-interest consent is turned off explicitly in the configuration passed to
        // MoPub.
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID"
        )
                .withLegitimateInterestAllowed(false)
                .build();
        // The completion listener is empty, so no code waits on MoPub becoming ready.
        MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
            }
        });

    }

    /**
     * Android only calls onTerminate in emulated process environments, so nothing placed here runs
     * on a real device.
     */
    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }
}
