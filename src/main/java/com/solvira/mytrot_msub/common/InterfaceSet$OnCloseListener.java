package com.solvira.mytrot_msub.common;

import android.content.DialogInterface;

/**
 * Dialog close callback. whichButton identifies the pressed button.
 */
public interface InterfaceSet$OnCloseListener {
    void onClose(DialogInterface dialog, int whichButton);
}
