package com.solvira.mytrot_msub.common;

/**
 * Callback with no result, fired when a task finishes.
 */
public interface InterfaceSet$OnCompleteListener {
    public void onComplete();
}
