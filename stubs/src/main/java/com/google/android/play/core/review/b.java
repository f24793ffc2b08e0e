// Stand-in for Play Core's review-flow result receiver, in the obfuscated shape the app uses
// (com.google.android.play.core.review.b): PlayCoreDialogWrapperActivity sends it a result when the
// review flow is over, and that finishes the flow's task. The result tells nothing about whether
// a review was written.
package com.google.android.play.core.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.play.core.tasks.i;

public class b extends ResultReceiver {
    private final i<Void> flowSource;

    public b(Handler handler, i<Void> flowSource) {
        super(handler);
        this.flowSource = flowSource;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        flowSource.setResult(null);
    }
}
