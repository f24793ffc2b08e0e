// Stand-in for Play Core's task OnCompleteListener (com.google.android.play.core.tasks): told when
// a Task has finished, with or without success.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
