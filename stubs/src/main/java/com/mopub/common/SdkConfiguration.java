// Stand-in for MoPub's SdkConfiguration (com.mopub.common): the ad unit and consent flag given.
package com.mopub.common;

/**
 * MoPub.initializeSdk here ignores this configuration, whereas MoPub's SDK initialises for the
 * given ad unit.
 */
public class SdkConfiguration {
    public final String adUnitId;
    public final boolean legitimateInterestAllowed;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        legitimateInterestAllowed = builder.legitimateInterestAllowed;
    }

    public static class Builder {
        private final String adUnitId;
        private boolean legitimateInterestAllowed;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            legitimateInterestAllowed = allowed;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
