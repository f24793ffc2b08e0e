// Stand-in for ironSource's AdUnitEventsListener (com.ironsource.mediationsdk.adunit.events): a
// plain type the first commit's AdUnitEvents holds.
package com.ironsource.mediationsdk.adunit.events;

public interface AdUnitEventsListener {
}
