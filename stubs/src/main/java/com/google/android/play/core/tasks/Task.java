// Stand-in for Play Core's Task (com.google.android.play.core.tasks): the outcome of a request,
// finished through its TaskCompletionSource. Complete listeners are called on the main looper, also
// when added after the task finished.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<ResultT> {
    private final List<OnCompleteListener<ResultT>> listeners = new ArrayList<>();
    private boolean complete;
    private ResultT result;
    private Exception exception;

    Task() {
    }

    /**
     * Only complete listeners exist here; Play Core's Task also offers success and failure
     * listeners, isComplete and getException.
     */
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        notifyListener(listener);
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized ResultT getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // A failed task throws a plain RuntimeException wrapping the cause here, where Play
            // Core throws its RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    void finish(ResultT result, Exception exception) {
        List<OnCompleteListener<ResultT>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<ResultT> listener : waiting) {
            notifyListener(listener);
        }
    }

    private void notifyListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
