// Stand-in for ironSource's LoadEvents (com.ironsource.mediationsdk.adunit.events): a plain type
// the first commit's AdUnitEvents creates.
package com.ironsource.mediationsdk.adunit.events;

public class LoadEvents extends BaseEvents {
    public LoadEvents(AdUnitEvents owner) {
        super(owner);
    }
}
