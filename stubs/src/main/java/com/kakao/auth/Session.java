// Stand-in for the Kakao SDK's login session (com.kakao.auth.Session): there is no Kakao sign-in
// here, so the session is never opened and no activity result belongs to it.
package com.kakao.auth;

import android.content.Intent;

public class Session {
    private static final Session currentSession = new Session();

    public static Session getCurrentSession() {
        return currentSession;
    }

    /** Returns whether the result was the session's own; it never is, as no login is started. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
