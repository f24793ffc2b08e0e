// Stand-in for Play Core's review-info request, in the obfuscated shape the app uses
// (com.google.android.play.core.review.e): run by the review service's connection, it gives a
// ReviewInfo holding the intent of the app's page in the store, or fails its task.
package com.google.android.play.core.review;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.tasks.i;

public class e implements Runnable {
    private final h manager;
    private final i<ReviewInfo> failureSource;
    private final i<ReviewInfo> resultSource;

    public e(h manager, i<ReviewInfo> failureSource, i<ReviewInfo> resultSource) {
        this.manager = manager;
        this.failureSource = failureSource;
        this.resultSource = resultSource;
    }

    @Override
    public void run() {
        PendingIntent reviewPage;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + manager.c));
            reviewPage = PendingIntent.getActivity(manager.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } catch (RuntimeException ex) {
            h.b.a(6, "requestInAppReview (%s) failed: %s", manager.c, ex);
            failureSource.setException(ex);
            return;
        }
        resultSource.setResult(new a(reviewPage));
    }
}
