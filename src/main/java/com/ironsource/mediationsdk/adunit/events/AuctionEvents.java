/*
 * Sends auction lifecycle events (request, success, failure and waterfall request and result)
 * through BaseEvents.sendEvent; each method wraps its arguments in a fresh HashMap under fixed
 * keys.
 */
package com.ironsource.mediationsdk.adunit.events;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AuctionEvents extends BaseEvents {

    public AuctionEvents(AdUnitEvents adUnitEvents) {
        super(adUnitEvents);
    }

    /**
     * Carries no parameters, so null is passed instead of an empty map.
     */
    public final void reportRequest() {
        sendEvent(EventType.AUCTION_REQUEST, null);
    }


    public final void reportSuccess(long duration) {
        Map params = new HashMap();
        params.put("duration", duration);
        sendEvent(EventType.AUCTION_SUCCESS, params);
    }

    public final void reportFailed(long duration, int errorCode, String reason) {
        Map params = new HashMap();
        params.put("duration", duration);
        params.put("errorCode", errorCode);
        // TextUtils.isEmpty is true for both null and "", so a failure with reason "" is sent with
        // only duration and errorCode.
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        sendEvent(EventType.AUCTION_FAILED, params);
    }

    public final void reportRequestWaterfall(String ext1) {
        Map params = new HashMap();
        params.put("ext1", ext1);
        sendEvent(EventType.AUCTION_REQUEST_WATERFALL, params);
    }

    public final void reportResultWaterfall(String ext1) {
        Map params = new HashMap();
        params.put("ext1", ext1);
        sendEvent(EventType.AUCTION_RESULT_WATERFALL, params);
    }
}
