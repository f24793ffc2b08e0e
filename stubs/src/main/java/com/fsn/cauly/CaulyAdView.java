// Stand-in for Cauly's banner CaulyAdView (com.fsn.cauly): a plain view that fetches nothing; a
// reload fills it at once with a blank grey banner.
package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CaulyAdView extends RelativeLayout {

    public CaulyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reload() {
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
    }
}
