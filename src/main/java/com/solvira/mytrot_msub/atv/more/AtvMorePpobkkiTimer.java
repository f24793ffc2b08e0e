/*
 * Countdown timer for AtvMore. On each tick it raises AtvMore._timerCount, refreshes the timer
 * text and, every 30th tick, asks the full-screen ad manager to load an ad when canShowAdCount
 * reports less than 1. Finishing does nothing.
 */
package com.solvira.mytrot_msub.atv.more;

import android.os.CountDownTimer;

import com.solvira.mytrot_msub.common.Constants;

    public class AtvMorePpobkkiTimer extends CountDownTimer {

        public final AtvMore atvMore;

        public AtvMorePpobkkiTimer(AtvMore more, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.atvMore = more;
        }

        public void onTick(long rem) {
            // _timerCount counts ticks, so it matches elapsed seconds only when the interval is
            // one second, as in AtvMorePpobkkiListHandler.
            this.atvMore._timerCount++;
            this.atvMore.showTimerText();
            // The ad loads only when a manager exists, the count is a multiple of 30 and
            // canShowAdCount is below 1. With one-second ticks, for example, that is at most once
            // every 30 seconds.
            if (!(this.atvMore._adFullManager == null || this.atvMore._timerCount % 30 != 0 || this.atvMore._adFullManager.canShowAdCount() >= 1)) {
                this.atvMore._adFullManager.initAd(Constants.enum_ad.none);
            }
        }

        public void onFinish() {
        }
    }
