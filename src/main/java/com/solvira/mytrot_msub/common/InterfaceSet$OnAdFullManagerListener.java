package com.solvira.mytrot_msub.common;

import org.json.JSONObject;

/**
 * Receives ad-availability results and the vote points to sync.
 */
public interface InterfaceSet$OnAdFullManagerListener {
    public void setActiveAdText(Constants$enum_ad ad, boolean result);
    public void setVotePointSync(JSONObject data, int point, double value);
}
