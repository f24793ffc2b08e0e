/*
 * Reaches AtvMore only through the handler that created it, and uses it both as the preference
 * context and as the activity to finish. Every removal goes through the SPUtil singleton, across
 * the "spu.pn.user" and "spu.pn.sys" groups, and all of them run before the finish call.
 */
package com.solvira.mytrot_msub.atv.more;

import android.content.DialogInterface;

import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.SPUtilBase;

        /**
         * Runs when the alert from AtvMoreMemberOutHandler closes, on any button: wipes stored login
         * and user state, then closes every activity in the task.
         */
        public class AtvMoreMemberOutCloseListener implements InterfaceSet.OnCloseListener {

        /**
         * Handler that built the alert; only its atvMore field is read here.
         */
        public final AtvMoreMemberOutHandler outer;

        public AtvMoreMemberOutCloseListener(AtvMoreMemberOutHandler handler) {
            this.outer = handler;
        }

        public void onClose(DialogInterface dlg, int position) {
            SPUtilBase spu = SPUtil.getInstance();
            AtvMore more = this.outer.atvMore;
            // Keys are removed one at a time: the user-info key lives in the user group, and every
            // other key lives in the system group.
            spu.deleteData(more, "spu.pn.user", "SPU_K_USER_INFO");
            spu.deleteData(more, "spu.pn.user", "SPU_K_USER_INFO");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_USER_NUMBER");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_USER_NO_ENC");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_USER_ID");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_IS_LOGIN");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_NEW_COUNT");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_NEW_COUNT_ALRIM");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_AUTH_TOKEN");
            // Besides the login and token keys, the counters, the message room number, a toast
            // date and the two purchase flags are cleared too, so none of them outlast the
            // sign-out.
            spu.deleteData(more, "spu.pn.sys", "SPU_K_DATE_EVENT_REGIST_7");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_MSG_ROOM_NO");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_MAIN_TOAST_DATE");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM");
            spu.deleteData(more, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM");
            // finishAffinity closes this activity and those directly below it in the current task
            // that share its affinity.
            this.outer.atvMore.finishAffinity();
        }
    }
