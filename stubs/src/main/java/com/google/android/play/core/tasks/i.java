// Stand-in for Play Core's TaskCompletionSource, in the obfuscated shape the app uses
// (com.google.android.play.core.tasks.i): the side that finishes its task (field a).
package com.google.android.play.core.tasks;

public class i<ResultT> {
    public final m<ResultT> a = new m<>();

    public void setResult(ResultT result) {
        a.finish(result, null);
    }

    public void setException(Exception exception) {
        a.finish(null, exception);
    }
}
