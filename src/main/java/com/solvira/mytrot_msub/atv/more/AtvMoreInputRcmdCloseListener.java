/*
 * Closes out an AtvMore alert. Position 1 reloads the member through
 * AtvMore.callApi_member_get_by_no and hides the _baseInputRcmd view, and any other position
 * leaves both untouched.
 */
package com.solvira.mytrot_msub.atv.more;

import android.content.DialogInterface;
import android.view.View;

import com.solvira.mytrot_msub.common.InterfaceSet;

    public class AtvMoreInputRcmdCloseListener implements InterfaceSet.OnCloseListener {

        public final AtvMore atvMore;

        public AtvMoreInputRcmdCloseListener(AtvMore more) {
            this.atvMore = more;
        }

        public void onClose(DialogInterface dlg, int position) {
            if (position == 1) {
                this.atvMore.callApi_member_get_by_no();
                this.atvMore._baseInputRcmd.setVisibility(View.GONE);
            }
        }
    }
