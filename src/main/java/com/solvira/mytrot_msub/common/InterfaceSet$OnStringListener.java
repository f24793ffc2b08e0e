package com.solvira.mytrot_msub.common;

import android.content.DialogInterface;

/**
 * Dialog close callback that also passes the entered text.
 */
public interface InterfaceSet$OnStringListener {
    void onClose(DialogInterface dialog, int whichButton, String text);
}
