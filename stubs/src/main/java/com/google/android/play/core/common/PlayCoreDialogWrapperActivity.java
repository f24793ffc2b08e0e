// Stand-in for Play Core's PlayCoreDialogWrapperActivity (com.google.android.play.core.common):
// the screen that would show the store's review dialog ("confirmation_intent"). There is no app
// store here and no review is posted: it tells the flow's "result_receiver" that the flow is over
// and closes.
package com.google.android.play.core.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

public class PlayCoreDialogWrapperActivity extends Activity {

    /** Makes sure this screen is enabled, so that the review flow can open it. */
    public static void enable(Context context) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, PlayCoreDialogWrapperActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver resultReceiver = getIntent().getParcelableExtra("result_receiver");
        if (resultReceiver != null) {
            resultReceiver.send(0, new Bundle());
        }
        finish();
    }
}
