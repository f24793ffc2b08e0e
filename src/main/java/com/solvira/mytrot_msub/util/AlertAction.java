/*
 * Shows a full-screen translucent dialog from the alert_action layout with a title, message, image
 * and confirm button; pressing the button reports 1 through the inherited close listener before
 * dismissing.
 */
package com.solvira.mytrot_msub.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;

public class AlertAction extends Alert {

    /**
     * context must be an Activity, as it is cast directly, and image is a drawable resource id.
     * Nothing is shown while the Activity is finishing.
     */
    public void showAlertAction(Context context, String title, String msg, int image) {
        Activity atv = (Activity) context;
        if (atv == null || atv.isFinishing()) {
            // status message is built but not output anywhere
            ("showAlertAction, atv is " + (atv == null ? "null" : atv.isFinishing())).toString();
            return;
        }
        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

            dialog.setContentView(R.layout.alert_action);

            RelativeLayout baseParent = dialog.findViewById(R.id.baseParent);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            ImageView imgAction = dialog.findViewById(R.id.imgAction);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            Button btnOk = dialog.findViewById(R.id.btnConfirm);

            // With a null or empty title, the layout's own title text is kept.
            if (!FormatUtil.isNullorEmpty(title)) {
                txtTitle.setText(title);
            }
            txtMessage.setText(msg);
            imgAction.setImageResource(image);

            // The listener runs before dismiss, so it receives a dialog that is still showing.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_closeListener != null)
                        _closeListener.onClose(dialog, 1);
                    dialog.dismiss();
                }
            });

            // Cancelling by back or an outside touch closes the dialog without any callback, as no
            // cancel listener is set.
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
