// Stand-in for Facebook Audience Network's AudienceNetworkAds (com.facebook.ads): initialising
// starts nothing; it marks the SDK as started and reports that on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static boolean sInitialized = false;

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        @Override
        public String toString() {
            return "InitResult{success=true}";
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            // The flag is set at once, before the listener runs, whereas the real SDK reports
            // initialised only after its asynchronous start completes.
            sInitialized = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onInitialized(new InitResult());
                }
            });
        }
    }
}
