package com.solvira.mytrot_msub.common;

import android.view.View;

/**
 * Click callback carrying a type code to tell actions apart.
 */
public interface InterfaceSet$OnClickViewListener {
    void onClick(View view, int type);
}
