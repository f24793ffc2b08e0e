/*
 * Closes out the prompt raised by AtvMoreMyItemListHandler. Only the button at position 1 starts
 * AtvPayment, with the handler's AtvMore as the context; any other position just lets the alert
 * close.
 */
package com.solvira.mytrot_msub.atv.more;

import android.content.DialogInterface;
import android.content.Intent;

import com.solvira.mytrot_msub.atv.etc.AtvPayment;
import com.solvira.mytrot_msub.common.InterfaceSet;

        public class AtvMorePaymentCloseListener implements InterfaceSet.OnCloseListener {

        /**
         * Only its atvMore field is used, as the context and as the caller of startActivity.
         */
        public final AtvMoreMyItemListHandler outer;

        public AtvMorePaymentCloseListener(AtvMoreMyItemListHandler handler) {
            this.outer = handler;
        }

        public void onClose(DialogInterface dlg, int position) {
            if (position == 1) {
                Intent it = new Intent();
                it.setClass(this.outer.atvMore, AtvPayment.class);
                this.outer.atvMore.startActivity(it);
            }
        }
    }
