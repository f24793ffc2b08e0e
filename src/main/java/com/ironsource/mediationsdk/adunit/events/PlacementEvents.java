/*
 * Reports show, open, click, close and capping events for a placement. It puts the placement name
 * under the key "placement" and passes the map, together with the matching EventType, to
 * BaseEvents.sendEvent.
 */
package com.ironsource.mediationsdk.adunit.events;

import java.util.HashMap;
import java.util.Map;

public final class PlacementEvents extends BaseEvents {

    public PlacementEvents(AdUnitEvents adUnitEvents) {
        super(adUnitEvents);
    }

    public final void reportShowAd(String placement) {
        Map params = new HashMap();
        params.put("placement", placement);
        sendEvent(EventType.SHOW_AD, params);
    }

    /**
     * Unlike AuctionEvents.reportFailed, reason is stored even when null or empty, so the "reason"
     * key is always present.
     */
    public final void reportShowAdFailed(String placement, int errorCode, String reason) {
        Map params = new HashMap();
        params.put("placement", placement);
        params.put("errorCode", errorCode);
        params.put("reason", reason);
        sendEvent(EventType.SHOW_AD_FAILED, params);
    }

    public final void reportShowAdSuccess(String placement) {
        Map params = new HashMap();
        params.put("placement", placement);
        sendEvent(EventType.SHOW_AD_SUCCESS, params);
    }

    public final void reportAdOpened(String placement) {
        Map params = new HashMap();
        params.put("placement", placement);
        sendEvent(EventType.AD_OPENED, params);
    }

    public final void reportAdClicked(String placement) {
        Map params = new HashMap();
        params.put("placement", placement);
        sendEvent(EventType.AD_CLICKED, params);
    }

    public final void reportAdClosed(String placement) {
        Map params = new HashMap();
        params.put("placement", placement);
        sendEvent(EventType.AD_CLOSED, params);
    }

    /**
     * Session capping is not tied to a placement, so it sends null instead of a map; in
     * AdUnitEvents its code pair has -1 in the primary slot and 2401 as the fallback.
     */
    public final void reportSessionCapped() {
        sendEvent(EventType.SESSION_CAPPED, null);
    }

    public final void reportPlacementCapped(String placement) {
        Map params = new HashMap();
        params.put("placement", placement);
        sendEvent(EventType.PLACEMENT_CAPPED, params);
    }
}
