package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * State shared with the AlertAdHouse$ listeners; _dialog must be set before any of them run.
 */
public class AlertAdHouse extends Alert {

    public Context mContext;

    public ImageButton _btnClose = null;
    public ImageView _imgAd = null;
    public Dialog _dialog = null;
}
