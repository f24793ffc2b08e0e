// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): a banner width and height
// in dp. The anchored adaptive sizes take the given width and a plain banner height.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Height: 15% of the width, kept between 50 and 90 dp. */
    private static AdSize anchored(int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchored(width);
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchored(width);
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
