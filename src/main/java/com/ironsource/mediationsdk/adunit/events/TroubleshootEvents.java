/*
 * Reports troubleshooting conditions through BaseEvents.sendEvent: missing adapters, settings or
 * bidding data, unexpected init, auction and load outcomes, and internal errors. Every method
 * except reportNotificationError takes one reason string and sends it under the key "reason", even
 * when it is null, since HashMap accepts null values. reportNotificationError sends an int
 * errorCode and an ext1 string instead. Only the event type tells one report from another, and for
 * the types AdUnitEvents maps, the primary and fallback codes are equal.
 */
package com.ironsource.mediationsdk.adunit.events;

import java.util.HashMap;
import java.util.Map;

public final class TroubleshootEvents extends BaseEvents {

    public TroubleshootEvents(AdUnitEvents adUnitEvents) {
        super(adUnitEvents);
    }

    /**
     * errorCode is autoboxed to Integer when stored, and ext1 is stored as given, null included.
     */
    public final void reportNotificationError(int errorCode, String ext1) {
        Map params = new HashMap();
        params.put("errorCode", errorCode);
        params.put("ext1", ext1);
        sendEvent(EventType.TROUBLESHOOT_NOTIFICATION_ERROR, params);
    }

    /**
     * Each one-argument method from here down builds a new map on every call, so the map passed on
     * is fresh for each event.
     */
    public final void reportNetworkAdapterNotAvailable(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, params);
    }

    public final void reportAdAdapterNotAvailable(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, params);
    }

    public final void reportProviderSettingsMissing(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, params);
    }

    public final void reportBiddingDataMissing(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_BIDDING_DATA_MISSING, params);
    }

    public final void reportUnexpectedInitSuccess(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, params);
    }

    public final void reportUnexpectedInitFailed(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, params);
    }

    public final void reportUnexpectedAuctionSuccess(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, params);
    }

    public final void reportUnexpectedAuctionFailed(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, params);
    }

    public final void reportUnexpectedLoadSuccess(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, params);
    }

    public final void reportUnexpectedLoadFailed(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, params);
    }

    public final void reportInternalError(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_INTERNAL_ERROR, params);
    }

    /**
     * Sends TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, whose code pair in AdUnitEvents is 88000
     * in both slots.
     */
    public final void reportAdapterBridgeInternalError(String reason) {
        Map params = new HashMap();
        params.put("reason", reason);
        sendEvent(EventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, params);
    }
}
