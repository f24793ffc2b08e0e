package com.solvira.mytrot_msub.common;

import android.view.View;

import org.json.JSONObject;

/**
 * Click callback carrying a type code and the related JSON item.
 */
public interface InterfaceSet$OnClickJsonListener {
    void onClick(View view, int type, JSONObject object);
}
