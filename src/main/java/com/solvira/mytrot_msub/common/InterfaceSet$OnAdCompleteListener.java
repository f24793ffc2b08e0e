package com.solvira.mytrot_msub.common;

/**
 * Callback fired once the shown ad has been closed.
 */
public interface InterfaceSet$OnAdCompleteListener {
    public void onAdClose();
}
