// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats): holds the
// options given; the blank stand-in ads have nothing they would change.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_SQUARE = 4;

    public final boolean returnUrlsForImageAssets;
    public final int adChoicesPlacement;
    public final int mediaAspectRatio;

    private NativeAdOptions(Builder builder) {
        returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        adChoicesPlacement = builder.adChoicesPlacement;
        mediaAspectRatio = builder.mediaAspectRatio;
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;
        /**
         * An unset placement stays 0, which is ADCHOICES_TOP_LEFT here, whereas the Google Mobile
         * Ads builder defaults to the top-right corner.
         */
        private int adChoicesPlacement;
        private int mediaAspectRatio;

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            returnUrlsForImageAssets = returnUrls;
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public Builder setMediaAspectRatio(int ratio) {
            mediaAspectRatio = ratio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
