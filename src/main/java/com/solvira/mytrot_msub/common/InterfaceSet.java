/*
 * Callback interfaces shared by screens and widgets. The click callbacks pass the view and an int
 * type, and OnClickJsonListener also passes a JSON object. The close callbacks pass the dialog and
 * the pressed button, and the ad listeners report ad results. AtvPayment uses OnClickJsonListener
 * for its product rows, and AtvVsInfo uses OnCloseListener to finish after an alert.
 */
package com.solvira.mytrot_msub.common;

import android.content.DialogInterface;
import android.view.View;

import org.json.JSONObject;

public class InterfaceSet {
    public interface OnAdCompleteListener {
        public void onAdClose();
    }

    public interface OnAdFullManagerListener {
        public void setActiveAdText(Constants.enum_ad ad, boolean result);
        public void setVotePointSync(JSONObject data, int point, double value);
    }

    public interface OnClickJsonListener {
        void onClick(View view, int type, JSONObject object);
    }

    public interface OnClickViewListener {
        void onClick(View view, int type);
    }

    public interface OnCloseListener {
        void onClose(DialogInterface dialog, int whichButton);
    }

    public interface OnCompleteListener {
        public void onComplete();
    }

    public interface OnStringListener {
        void onClose(DialogInterface dialog, int whichButton, String text);
    }
}
