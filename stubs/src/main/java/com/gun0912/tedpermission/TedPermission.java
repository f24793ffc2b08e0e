// Stand-in for TedPermission 2.x's entry point (com.gun0912.tedpermission.TedPermission): the
// with(Context) builder that the app calls, handed on to TedPermission 3.3.0's PermissionBuilder
// (io.github.ParkSangGwon:tedpermission), which asks for the permissions through its
// TedPermissionActivity and reports to the PermissionListener.
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {

    public static Builder with(Context context) {
        // TedPermission 3 takes its context from its content provider; 2.x was given it here.
        TedPermissionProvider.context = context.getApplicationContext();
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {

        public void check() {
            checkPermissions();
        }
    }
}
