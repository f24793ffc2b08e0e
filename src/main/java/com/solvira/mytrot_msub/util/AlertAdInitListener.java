/*
 * Completion callback for the Mobile Ads initialization that AlertAd starts; it takes no action,
 * so ad loading proceeds whatever the initialization status.
 */
package com.solvira.mytrot_msub.util;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AlertAdInitListener implements OnInitializationCompleteListener {
    public AlertAdInitListener(AlertAd alertAd) {
    }

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
