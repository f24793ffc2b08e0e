// Stand-in for Play Core's ReviewInfo implementation, in the obfuscated shape the app uses
// (com.google.android.play.core.review.a): holds the intent of the store's review page (field a),
// which the app passes to PlayCoreDialogWrapperActivity as "confirmation_intent".
package com.google.android.play.core.review;

import android.app.PendingIntent;

public final class a extends ReviewInfo {
    public final PendingIntent a;

    a(PendingIntent a) {
        this.a = a;
    }
}
