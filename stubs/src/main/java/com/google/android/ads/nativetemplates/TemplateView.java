// Stand-in for Google's native ad templates TemplateView (com.google.android.ads.nativetemplates):
// a plain view that shows a blank native ad as an empty box in the style's background colour.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.mainBackgroundColor != null) setBackground(styles.mainBackgroundColor);
    }

    /**
     * It sets the height only; the real template shows the assets.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setMinimumHeight((int) (120 * getResources().getDisplayMetrics().density));
    }
}
