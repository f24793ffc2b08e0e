// Stand-in for ironSource's BaseEventsManager (com.ironsource.mediationsdk.events): a plain type for
// the first commit's copied ironSource event classes, which nothing in the app reaches.
package com.ironsource.mediationsdk.events;

public abstract class BaseEventsManager {
}
