// The stand-in's own side of a Play Core Task (com.google.android.play.core.tasks): what finishes it.
package com.google.android.play.core.tasks;

public class TaskCompletionSource<ResultT> {
    private final Task<ResultT> task = new Task<>();

    public Task<ResultT> getTask() {
        return task;
    }

    public void setResult(ResultT result) {
        task.finish(result, null);
    }

    public void setException(Exception exception) {
        task.finish(null, exception);
    }
}
