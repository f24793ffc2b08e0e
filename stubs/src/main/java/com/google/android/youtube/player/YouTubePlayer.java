// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player):
// a player with no network and no picture. It keeps the loaded video id and whether it plays, and
// reports the state changes on the main looper: loadVideo reports loading and loaded (and started
// when the player was already playing, as the next video then plays on), play reports started.
// A video without an id is not playable. There is no timeline, so no video reaches its end.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public enum ErrorReason {
        NOT_PLAYABLE
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener playerStateChangeListener;
    private String videoId;
    private boolean playing;

    YouTubePlayer() {
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    public void loadVideo(final String videoId, int timeMillis) {
        if (videoId == null || videoId.isEmpty()) {
            this.videoId = null;
            playing = false;
            report(new StateReport() {
                @Override
                public void to(PlayerStateChangeListener listener) {
                    listener.onError(ErrorReason.NOT_PLAYABLE);
                }
            });
            return;
        }
        this.videoId = videoId;
        report(new StateReport() {
            @Override
            public void to(PlayerStateChangeListener listener) {
                listener.onLoading();
                listener.onLoaded(videoId);
            }
        });
        // Unlike the YouTube player API, whose loadVideo starts playback itself, this stub leaves
        // a paused player paused; only play starts it.
        if (playing) {
            reportStarted();
        }
    }

    public void play() {
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        reportStarted();
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void reportStarted() {
        report(new StateReport() {
            @Override
            public void to(PlayerStateChangeListener listener) {
                listener.onVideoStarted();
            }
        });
    }

    private interface StateReport {
        void to(PlayerStateChangeListener listener);
    }

    private void report(final StateReport stateReport) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerStateChangeListener != null) {
                    stateReport.to(playerStateChangeListener);
                }
            }
        });
    }
}
