// Stand-in for ironSource's InterstitialEventsManager (com.ironsource.mediationsdk.events): a plain
// singleton type for the first commit's copied ironSource event classes.
package com.ironsource.mediationsdk.events;

public class InterstitialEventsManager extends BaseEventsManager {
    private static final InterstitialEventsManager sInstance = new InterstitialEventsManager();

    public static InterstitialEventsManager getInstance() {
        return sInstance;
    }
}
