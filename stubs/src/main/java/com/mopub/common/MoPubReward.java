// Stand-in for MoPub's MoPubReward (com.mopub.common): the reward a rewarded video reports; the app
// decides the reward itself, so it reads nothing from it.
package com.mopub.common;

public class MoPubReward {
}
