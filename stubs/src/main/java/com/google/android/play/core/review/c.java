// Stand-in for Play Core's ReviewManager, in the obfuscated shape the app uses
// (com.google.android.play.core.review.c): the review service (field a) and the main-looper handler
// the flow's result receiver reports on (field b).
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

public class c {
    public final h a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public c(h a) {
        this.a = a;
    }
}
