// Stand-in for ironSource's BaseEvents (com.ironsource.mediationsdk.adunit.events): the plain base
// of the first commit's copied event reporters (AuctionEvents, PlacementEvents, TroubleshootEvents),
// which nothing in the app reaches. The stand-in sends events nowhere.
package com.ironsource.mediationsdk.adunit.events;

import java.util.Map;

public class BaseEvents {
    protected final AdUnitEvents owner;

    public BaseEvents(AdUnitEvents owner) {
        this.owner = owner;
    }

    protected void sendEvent(EventType type, Map params) {
    }
}
