// Stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player): how a player's initialization ended. The stand-in player
// needs no YouTube app, so it always initializes.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
