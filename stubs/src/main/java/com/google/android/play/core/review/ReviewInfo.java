// Stand-in for Play Core's ReviewInfo (com.google.android.play.core.review): what a review request
// gives, to be handed on to the review flow. The one kind there is is review.a.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
