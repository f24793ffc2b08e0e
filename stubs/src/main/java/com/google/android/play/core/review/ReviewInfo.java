// Stand-in for Play Core's ReviewInfo (com.google.android.play.core.review): what a review request
// gives, to be handed on to the review flow. It holds the intent of the app's page in the store.
package com.google.android.play.core.review;

import android.app.PendingIntent;

public final class ReviewInfo {
    final PendingIntent reviewPage;

    ReviewInfo(PendingIntent reviewPage) {
        this.reviewPage = reviewPage;
    }
}
