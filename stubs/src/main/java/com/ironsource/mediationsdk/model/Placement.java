// Stand-in for ironSource's Placement (com.ironsource.mediationsdk.model): the placement a reward is
// reported for; the app reads nothing from it.
package com.ironsource.mediationsdk.model;

public class Placement {
}
