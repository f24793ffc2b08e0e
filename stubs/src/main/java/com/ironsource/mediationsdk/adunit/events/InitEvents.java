// Stand-in for ironSource's InitEvents (com.ironsource.mediationsdk.adunit.events): a plain type
// the first commit's AdUnitEvents creates.
package com.ironsource.mediationsdk.adunit.events;

public class InitEvents extends BaseEvents {
    public InitEvents(AdUnitEvents owner) {
        super(owner);
    }
}
