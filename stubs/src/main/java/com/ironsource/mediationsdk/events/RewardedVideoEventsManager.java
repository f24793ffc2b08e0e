// Stand-in for ironSource's RewardedVideoEventsManager (com.ironsource.mediationsdk.events): a plain
// singleton type for the first commit's copied ironSource event classes.
package com.ironsource.mediationsdk.events;

public class RewardedVideoEventsManager extends BaseEventsManager {
    private static final RewardedVideoEventsManager sInstance = new RewardedVideoEventsManager();

    public static RewardedVideoEventsManager getInstance() {
        return sInstance;
    }
}
