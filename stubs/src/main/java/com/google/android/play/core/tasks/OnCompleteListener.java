// Stand-in for Play Core's task OnCompleteListener (com.google.android.play.core.tasks): told when
// a task (m) has finished, with or without success.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(m<ResultT> task);
}
