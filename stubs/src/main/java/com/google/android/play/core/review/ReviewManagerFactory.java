// Stand-in for Play Core's ReviewManagerFactory (com.google.android.play.core.review). There is no
// app store here: a request gives the intent of the app's page in the store, and the flow opens
// PlayCoreDialogWrapperActivity with it, whose result ends the flow. No review is posted.
package com.google.android.play.core.review;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskCompletionSource;

public class ReviewManagerFactory {

    public static ReviewManager create(final Context context) {
        // Unlike Play Core, create here also enables the wrapper screen through PackageManager, as
        // launchReviewFlow below starts that screen itself.
        PlayCoreDialogWrapperActivity.enable(context);
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                // The task finishes before it is returned and asks no store, unlike Play Core's
                // request.
                TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
                try {
                    Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    source.setResult(new ReviewInfo(PendingIntent.getActivity(context, 0, page, PendingIntent.FLAG_IMMUTABLE)));
                } catch (RuntimeException ex) {
                    source.setException(ex);
                }
                return source.getTask();
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.reviewPage);
                intent.putExtra("result_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        source.setResult(null);
                    }
                });
                activity.startActivity(intent);
                return source.getTask();
            }
        };
    }
}
