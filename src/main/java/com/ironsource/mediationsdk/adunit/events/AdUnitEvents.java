/*
 * Builds the event-reporting context for one ad unit. It records the ad unit, whether events come
 * from mediation or a provider, and a listener. It picks a shared events manager according to the
 * ad unit, then fills a table that maps each EventType to a pair of numeric codes. Last, it
 * creates five reporters (init, load, auction, placement and troubleshoot), and each is handed
 * this object, so all of them share the same settings, listener and code table.
 */
package com.ironsource.mediationsdk.adunit.events;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.BaseEventsManager;
import com.ironsource.mediationsdk.events.InterstitialEventsManager;
import com.ironsource.mediationsdk.events.RewardedVideoEventsManager;

import java.util.HashMap;
import java.util.Map;

public final class AdUnitEvents {
    public AdUnitEventsListener listener;
    public InitEvents initEvents;
    public LoadEvents loadEvents;
    public AuctionEvents auctionEvents;
    public PlacementEvents placementEvents;
    public TroubleshootEvents troubleshootEvents;
    public IronSource.AD_UNIT adUnit;
    public AdUnitOrigin origin;
    public BaseEventsManager settings;
    /**
     * Filled once in the constructor but public and mutable; a lookup for an EventType that was
     * never put here returns null from the HashMap.
     */
    public Map<EventType, EventCodes> eventConfigs;

    public enum AdUnitOrigin {
        MEDIATION,
        PROVIDER
    }

    /**
     * Holds the pair of codes for one event type; which slot gets sent is decided by the code that
     * reads eventConfigs, not here. Because this is a non-static inner class, each instance keeps
     * a reference to the enclosing AdUnitEvents and can only be created through one.
     */
    public final class EventCodes {
        public int primaryCode;
        public int fallbackCode;

        public EventCodes(int primaryCode, int fallbackCode) {
            this.primaryCode = primaryCode;
            this.fallbackCode = fallbackCode;
        }

    }

    /**
     * adUnit must not be null, because adUnit.equals is called on it below; a null throws
     * NullPointerException after the first three fields are assigned but before settings and the
     * code table exist.
     */
    public AdUnitEvents(IronSource.AD_UNIT adUnit, AdUnitOrigin origin, AdUnitEventsListener listener) {
        this.adUnit = adUnit;
        this.origin = origin;
        this.listener = listener;

        // Rewarded video and offerwall share one events manager, all other ad units use the other one
        this.settings = adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) || adUnit.equals(IronSource.AD_UNIT.OFFERWALL) ? RewardedVideoEventsManager.getInstance() : InterstitialEventsManager.getInstance();

        // Every entry has at least one slot that is not -1; for example SESSION_CAPPED carries -1
        // and 2401, while LOAD_AD carries 2001 and 2002 with no -1 at all.
        eventConfigs = new HashMap<>();
        eventConfigs.put(EventType.INIT_STARTED, new EventCodes(82312, -1));
        eventConfigs.put(EventType.INIT_ENDED, new EventCodes(82313, -1));
        eventConfigs.put(EventType.SESSION_CAPPED, new EventCodes(-1, 2401));
        eventConfigs.put(EventType.PLACEMENT_CAPPED, new EventCodes(2400, -1));
        eventConfigs.put(EventType.AUCTION_REQUEST, new EventCodes(2000, -1));
        eventConfigs.put(EventType.AUCTION_SUCCESS, new EventCodes(2301, -1));
        eventConfigs.put(EventType.AUCTION_FAILED, new EventCodes(2300, -1));
        eventConfigs.put(EventType.AUCTION_REQUEST_WATERFALL, new EventCodes(2310, -1));
        eventConfigs.put(EventType.AUCTION_RESULT_WATERFALL, new EventCodes(2311, -1));
        eventConfigs.put(EventType.INIT_SUCCESS, new EventCodes(-1, 2205));
        eventConfigs.put(EventType.INIT_FAILED, new EventCodes(-1, 2206));
        eventConfigs.put(EventType.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
        eventConfigs.put(EventType.AD_OPENED, new EventCodes(-1, 2005));
        eventConfigs.put(EventType.AD_CLOSED, new EventCodes(-1, 2204));
        eventConfigs.put(EventType.AD_CLICKED, new EventCodes(-1, 2006));
        eventConfigs.put(EventType.LOAD_AD, new EventCodes(2001, 2002));
        eventConfigs.put(EventType.LOAD_AD_SUCCESS, new EventCodes(2004, 2003));
        eventConfigs.put(EventType.LOAD_AD_FAILED, new EventCodes(2110, 2200));
        eventConfigs.put(EventType.LOAD_AD_NO_FILL, new EventCodes(-1, 2213));
        eventConfigs.put(EventType.SHOW_AD, new EventCodes(2100, 2201));
        eventConfigs.put(EventType.SHOW_AD_FAILED, new EventCodes(2111, 2203));
        // From here down, each troubleshoot type carries the same number in both slots, so it
        // resolves to one code whichever slot is read.
        eventConfigs.put(EventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, new EventCodes(82010, 82010));
        eventConfigs.put(EventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, new EventCodes(82011, 82011));
        eventConfigs.put(EventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(82040, 82040));
        eventConfigs.put(EventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(82041, 82041));
        eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(82050, 82050));
        eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(82051, 82051));
        eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(82060, 82060));
        eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(82061, 82061));
        eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(82070, 82070));
        eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(82071, 82071));
        eventConfigs.put(EventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(82072, 82072));
        eventConfigs.put(EventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, new EventCodes(88000, 88000));
        eventConfigs.put(EventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));


        // The reporters are built last, so the settings and code table they reach through this
        // reference are already filled when they are constructed.
        initEvents = new InitEvents(this);
        loadEvents = new LoadEvents(this);
        auctionEvents = new AuctionEvents(this);
        placementEvents = new PlacementEvents(this);
        troubleshootEvents = new TroubleshootEvents(this);
    }
}
