// Stand-in for Play Core's review service, in the obfuscated shape the app uses
// (com.google.android.play.core.review.h): the connection that runs review requests (field a), the
// shared logger (static field b) and the app's package name (field c). There is no app store here:
// requests run on the main looper and need no store.
package com.google.android.play.core.review;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class h {
    public static final Logger b = new Logger("PlayCore");

    public final Connection a = new Connection();
    public final String c;
    final Context context;

    public h(Context context) {
        this.context = context;
        this.c = context.getPackageName();
    }

    /** Runs review requests (e) one after another on the main looper. */
    public static final class Connection {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void a(Runnable request) {
            handler.post(request);
        }
    }

    /** Writes the review flow's steps to the Android log. */
    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void a(int priority, String format, Object... args) {
            Log.println(priority, tag, String.format(Locale.US, format, args));
        }
    }
}
