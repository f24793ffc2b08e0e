/*
 * Receives the mobile ads initialization result; both the constructor and the callback ignore
 * their arguments and do nothing.
 */
package com.solvira.mytrot_msub.util;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AlertAdSpecialInitListener implements OnInitializationCompleteListener {
    public AlertAdSpecialInitListener(AlertAdSpecial owner) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
