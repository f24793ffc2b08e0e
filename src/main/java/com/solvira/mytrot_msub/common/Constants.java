package com.solvira.mytrot_msub.common;

public class Constants {
    /**
     * Ad kinds to show. none means no ad. The prefix names the ad network and the suffix the format,
     * full-screen or reward.
     */
    public enum enum_ad {
        /**
         * none comes first, so its ordinal is 0; reordering or inserting entries shifts every
         * later ordinal.
         */
        none,
        g_full_screen,
        g_reward,
        g_reward_full,
        unityAds_full,
        unityAds_reward,
        cauly_full,
        vungle_full,
        vungle_reward,
        wad_full,
        iron_full,
        iron_reward,
        mopub_full,
        mopub_reward
    }
// none                 : 광고 안함
// g_full_screen        : 구글 풀 스크린
// g_reward             : 구글 리워드
// cauly_full           : 카울리 풀스크린 광고
// vungle_full          : 벙글 풀스크린 광고
}
