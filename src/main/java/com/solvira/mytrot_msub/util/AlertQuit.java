/*
 * State shared by the quit dialog's listeners and handlers; the review count starts at -1, meaning
 * unknown.
 */
package com.solvira.mytrot_msub.util;

import android.content.Context;
import android.widget.Button;

public class AlertQuit extends Alert {

    public Context mContext;
    public Button _btnStore = null;
    public Button _btnConfirm = null;

    public int cnt_addVoteTicketReview = -1;
}
