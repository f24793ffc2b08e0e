/*
 * Keeps app-wide state in two private SharedPreferences files: spu.pn.sys holds flags, counters
 * and ad settings, and spu.pn.user holds JSON blobs such as the user profile. Reads and writes go
 * through the helpers inherited from SPUtilBase. Callers use the shared instance from getInstance.
 * setUserInfo and setAppConfig take server JSON and spread its fields over many keys, and the
 * getters read them back with a default when a key was never written. A few getters cache their
 * value in an instance field, and setAppConfig refreshes those caches while writing, so a read
 * right after a config update sees the new value. Some getters also write: the device ID, the
 * board visit counter and the rotating full-screen banner list.
 */
package com.solvira.mytrot_msub.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPUtil extends SPUtilBase {
    /**
     * Created eagerly when the class loads; the field is public and not final, so getInstance
     * recreates it if something sets it to null.
     */
    public static SPUtil helper = new SPUtil();

    /**
     * Per-instance caches such as _adFullScreen only stay consistent when every caller goes
     * through this shared instance, because setAppConfig updates the caches on getInstance() and
     * not on whichever object it was called on.
     */
    public static SPUtil getInstance() {
        if (helper == null) {
            helper = new SPUtil();
        }
        return helper;
    }

//유저
    public int getUserNo( Context context) {
        // Returns 0 until setUserInfo has stored a positive number, so 0 can be read as no user.
        return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_USER_NUMBER", 0);
    }

    public boolean getIsLogin(Context context) {
        return context.getSharedPreferences("spu.pn.sys",
                Context.MODE_PRIVATE).getBoolean("SPU_K_IS_LOGIN", false);
    }

    public void setUserInfo( Context context, JSONObject userInfo) {

        // A null profile is ignored, so an earlier login state stays in place.
        if(userInfo != null){
            int userNo = MediaSessionCompat.getInteger(userInfo, "no");
            String memberNo = MediaSessionCompat.getString(userInfo, "member_no");
            // Both fields must be valid before anything is written: for example, no=12 with an
            // empty member_no stores nothing and leaves the login flag as it was.
            if (userNo > 0 && !FormatUtil.isNullorEmpty(memberNo)) {
                getInstance().writeBoolean(context, "spu.pn.sys", "SPU_K_IS_LOGIN", true);
                getInstance().writeInt(context, "spu.pn.sys", "SPU_K_USER_NUMBER", userNo);
                getInstance().writeString(context, "spu.pn.sys", "SPU_K_USER_NO_ENC", memberNo);

                try {
                    // The whole profile goes to the separate spu.pn.user file for getUserInfo. A
                    // failure here is only logged, so the login flag and number written above stay
                    // saved without the profile.
                    writeString(context, "spu.pn.user", "SPU_K_USER_INFO", userInfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



//  광고 관련

//    서버에서 내려 받은 앱 설정값을 저장한다.
    public void setAppConfig(Context context, JSONObject joApp) {

        // The presence of login_naver_yn is taken as proof of a full config payload. Without it,
        // no key is touched and all previous settings remain.
        if(joApp != null && joApp.has("login_naver_yn")){
            String loginNaverYn = MediaSessionCompat.getString(joApp ,"login_naver_yn");
            String loginKakaoYn = MediaSessionCompat.getString(joApp ,"login_kakao_yn");
            String matchYn = MediaSessionCompat.getString(joApp ,"match_yn");
            String matchAddYn = MediaSessionCompat.getString(joApp ,"match_add_yn");
            String adProfileYn = MediaSessionCompat.getString(joApp ,"ad_profile_yn");
            String reviewType = MediaSessionCompat.getString(joApp, "review_type");

            String useCaulyYN = MediaSessionCompat.getString(joApp ,"use_cauly_yn");
            String useWadYN = MediaSessionCompat.getString(joApp ,"use_wad_yn");
            String useCoupangYN = MediaSessionCompat.getString(joApp ,"use_coupang_yn");
            String usePromotionYN = MediaSessionCompat.getString(joApp ,"use_promotion_yn");

            String blogUrl = MediaSessionCompat.getString(joApp ,"blog_url");                     //커뮤니티 화면에서 노출될 블로그 URL
            int availableBoardLevel = MediaSessionCompat.getInteger(joApp ,"available_board_level");      //커뮤니티의 정식 오픈 레벨

            // Missing notice number falls back to -1. The counts below fall back to 2, 25, 4 and
            // 2, and the Y/N switches below fall back to "N", so a partial payload still stores
            // usable values.
            int latestNoticeNo = MediaSessionCompat.getInteger(joApp ,"lastest_notice_no", -1);       //가장 최신 글 번호

            JSONObject joRemoveAdInfo = MediaSessionCompat.getJSONObject(joApp ,"remove_ad_info");              //광고제거 템 구매정보
            JSONObject joAutoTicketInfo = MediaSessionCompat.getJSONObject( joApp ,"auto_ticket_info");              //자동 표 템 구매정보
            JSONObject joBoardPromoInfo = MediaSessionCompat.getJSONObject( joApp ,"board_promo_info");             //커뮤니티 프로모션 정보
            JSONObject joVoteAdInfo = MediaSessionCompat.getJSONObject(joApp ,"vote_ad_info_v2");                   //투표 광고 정보
            JSONObject joBtnInfo = MediaSessionCompat.getJSONObject(joApp ,"btn_info");                             //버튼 정보
            JSONArray jaKeywords = MediaSessionCompat.getJSONArray(joApp,"keyword_list");                           //모니터링 키워드
            JSONArray jaTestEx = MediaSessionCompat.getJSONArray(joApp ,"marketing_ex_list");                        //마케팅 광고 리스트
            JSONArray jaAdSeqFull = MediaSessionCompat.getJSONArray(joApp ,"ad_full_seq");                          //전면광고 설정
            JSONArray jaAdSeqReward = MediaSessionCompat.getJSONArray(joApp ,"ad_reward_seq");                      //리워드광고 설정
            int repeatPpobkkiAd = MediaSessionCompat.getInteger(joApp  ,"repeat_ppobkki_ad", 2);       //뽑기 광고 반복 수
            int repeatBoardWriteAd = MediaSessionCompat.getInteger(joApp  ,"repeat_board_write_ad", 25);//보드 글 작성시 광고 반복 수
            int repeatAdFullScreen = MediaSessionCompat.getInteger(joApp ,"repeat_ad_full_screen", 4);    //반복횟수
            int amountTicketAd = MediaSessionCompat.getInteger(joApp ,"amount_ticket_ad", 2);              //뽑기 충전권 지급 갯수
            String useAdFullScreen = MediaSessionCompat.getString(joApp  ,"use_ad_full_screen", "N");     //전면광고 사용
            String useAdYoutube = MediaSessionCompat.getString(joApp ,"use_ad_youtube", "N");             //유튜브 광고를 사용할지 (N, Y)
            String useRevieweReward = MediaSessionCompat.getString(joApp ,"use_review_reward", "N");      //리뷰보상 사용
            JSONArray jaBannerList = MediaSessionCompat.getJSONArray(joApp, "banner_list");               //배너 광고 리스트
            JSONArray jaBannerFullList = MediaSessionCompat.getJSONArray(joApp, "banner_full_list");       //전면 배너 광고 리스트

            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_LOGIN_NAVER_YN", loginNaverYn);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_LOGIN_KAKAO_YN", loginKakaoYn);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_MATCH_YN", matchYn);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_MATCH_ADD_YN", matchAddYn);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_PROFILE_YN", adProfileYn);

            SPUtil.getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_AD_REMOVE_INFO", joRemoveAdInfo);
            SPUtil.getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_PRODUCT_AUTO_TICKET_INFO", joAutoTicketInfo);
            // A missing keyword list is stored as "[]" rather than skipped, which clears any older
            // list.
            getInstance().writeString(context, "spu.pn.user", "SPU_K_KEYWORD_LIST", (jaKeywords != null ? jaKeywords : new JSONArray()).toString());

            SPUtil.getInstance().writeInt(context, "spu.pn.sys", "SPU_K_OPEN_FULL_SCREEN", repeatAdFullScreen);
            SPUtil.getInstance().writeInt(context, "spu.pn.sys", "SPU_K_AMOUNT_TICKET_AD", amountTicketAd);

            // Refreshes the in-memory cache together with the stored value so getAdFullScreen does
            // not keep returning a stale answer.
            SPUtil.getInstance()._adFullScreen = useAdFullScreen;
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_AD_FULL_SCREEN", useAdFullScreen);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", useAdYoutube);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", useRevieweReward);
            SPUtil.getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_VOTE_AD_INFO", joVoteAdInfo);
            SPUtil.getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_BTN_INFO", joBtnInfo);
            SPUtil.getInstance().writeInt(context, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO", latestNoticeNo);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_REVIEW_TYPE", reviewType);

            SPUtil.getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_BOARD_PROMO_INFO", joBoardPromoInfo);

            // Same cache refresh for getUseCaulyYn.
            SPUtil.getInstance()._useCaluyYn = useCaulyYN;
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_CAULY_YN", useCaulyYN);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_WAD_YN", useWadYN);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_COUPANG_YN", useCoupangYN);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_PROMOTION_YN", usePromotionYN);
            SPUtil.getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY", jaTestEx);

            SPUtil.getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_AD_SEQ_FULL_ARRAY", jaAdSeqFull);
            SPUtil.getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_AD_SEQ_REWARD_ARRAY", jaAdSeqReward);
            SPUtil.getInstance().writeInt(context, "spu.pn.sys", "SPU_K_REPEAT_PPOBKKI_AD", repeatPpobkkiAd);
            SPUtil.getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_LIST", jaBannerList);
            SPUtil.getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_FULL_LIST", jaBannerFullList);

            SPUtil.getInstance().writeInt(context, "spu.pn.sys", "SPU_K_AVAILABEL_BOARD_LEVEL", availableBoardLevel);
            SPUtil.getInstance().writeString(context, "spu.pn.sys", "SPU_K_BLOG_URL", blogUrl);
            SPUtil.getInstance().writeInt(context, "spu.pn.sys", "SPU_K_REPEAT_BOARD_WRITE_AD", repeatBoardWriteAd);
        }
    }

//    아이디값을 반환 하기도 하고, 생성도 한다.
    public String getAndroidID(Context context) {
        // Returns the stored ID, or creates a random UUID on the first call. The ID is written
        // back on every call, so later calls return the same value until the preference is
        // cleared.
        String registID = readString(context, "spu.pn.sys", "SPU_K_ANDROID_ID", "");
        if (FormatUtil.isNullorEmpty(registID)) {
            registID = UUID.randomUUID().toString();
        }

        writeString(context, "spu.pn.sys", "SPU_K_ANDROID_ID", registID);
        return registID;
    }

//    광고 제거 아이템을 소유하고 있는지
    public boolean getIsHaveAdRemoveItem(Context context){
        // -1 means not yet loaded. The stored boolean is read once and kept as 1 or 0, so a later
        // change to the preference is not seen by this instance.
        if(_isHaveAdRemoveItem == -1)
            _isHaveAdRemoveItem = context.getSharedPreferences("spu.pn.sys",
                    Context.MODE_PRIVATE).getBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", false) ? 1 : 0;

        return _isHaveAdRemoveItem == 1;
    }

    /**
     * Tri-state cache for getIsHaveAdRemoveItem: -1 unknown, 1 owned, 0 not owned.
     */
    public int _isHaveAdRemoveItem = -1;

    public int _isHaveBoosterItem = -1;

//푸시 등록 키
    public String getRegistPushKey(Context context){
        return readString(context, "spu.pn.sys", "SPU_K_REGISTKEY", "");
    }

    public int getAvailableBoardLevel(Context context){
        // Falls back to level 5 when setAppConfig has never stored a value.
        return context.getSharedPreferences("spu.pn.sys",
                Context.MODE_PRIVATE).getInt("SPU_K_AVAILABEL_BOARD_LEVEL", 5);
    }

//    전면 광고 on/off 여부
    public String getAdFullScreen(Context context){

        // An empty string marks the cache as unloaded. Once filled from storage, which defaults to
        // "N", it is only replaced by setAppConfig.
        if(_adFullScreen.equals(""))
            _adFullScreen = readString(context, "spu.pn.sys", "SPU_K_USE_AD_FULL_SCREEN", "N");

        return _adFullScreen;
    }

    /**
     * Cache for getAdFullScreen; empty means not read yet.
     */
    public String _adFullScreen = "";

// 뽑기 충전권 지급 갯수
    public int getAmountTicketAd(Context context){
        // Same default of 2 as setAppConfig uses, returned also when the read throws.
        int result = 2;
        try {
            result = context.getSharedPreferences("spu.pn.sys",
                    Context.MODE_PRIVATE).getInt("SPU_K_AMOUNT_TICKET_AD", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    뽑기 결과 광고 반복 노출 횟수
public int getRepeatPpomkkiAd(Context context){
    // Defaults to 2, matching the fallback setAppConfig uses for repeat_ppobkki_ad.
    return context.getSharedPreferences("spu.pn.sys",
            Context.MODE_PRIVATE).getInt("SPU_K_REPEAT_PPOBKKI_AD", 2);
}

//    게시판 방문 횟수
    public int getBoardEnterCount(Context context){
        // Each call counts a visit: it increments, saves and returns the new count, so calling it
        // just to read the value still advances it.
        int count = context.getSharedPreferences("spu.pn.sys",
                Context.MODE_PRIVATE).getInt("SPU_K_BOARD_ENTER_COUNT", 0);

        count++;
        // Wraps so the stored number stays below 10000. For example, a stored 9999 becomes 10000,
        // is reset to 0, and 0 is saved and returned.
        if(count >= 10000) count = 0;
        writeInt(context, "spu.pn.sys", "SPU_K_BOARD_ENTER_COUNT", count);
        return count;
    }

    /**
     * The date string is stored as given, with no format check, and read back by
     * getYoutubeAlertDate with "" as the unset value.
     */
    public void setYoutubeAlertDate(Context context, String date) {
        writeString(context, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", date);
    }

    public void setYoutubeJsonArray(Context context, JSONArray jsonArray) {
        writeJSONArray(context, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", jsonArray);
    }

    public String getYoutubeAlertDate(Context context){
        return readString(context, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", "");
    }

    /**
     * Reads the JSON saved by setUserInfo from the spu.pn.user file.
     */
    public JSONObject getUserInfo(Context context){
        return readJSONObject(context, "spu.pn.user", "SPU_K_USER_INFO");
    }

    public JSONObject getVoteAdInfo(Context context){
        // Starts from an empty object so a thrown read still yields {}. If readJSONObject itself
        // returns null, that null is what the caller gets.
        JSONObject json = new JSONObject();
        try {
            json = readJSONObject(context, "spu.pn.user", "SPU_K_VOTE_AD_INFO");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // 리뷰 보상 적용 여부 (Y, N)
    public String getReviewRewardYn(Context context) {
        // Yields "N" until setAppConfig stores use_review_reward.
        return readString(context, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N");
    }

    public String getUserNoEnc(Context context) {
        // Holds the member_no saved by setUserInfo; "" when no user is stored or the read fails.
        String encUserNo = "";
        try {
            encUserNo = readString(context, "spu.pn.sys", "SPU_K_USER_NO_ENC", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encUserNo;
    }

    // 첫 항목을 맨 뒤로 옮겨 순환시킨 목록을 저장하고 반환한다.
    public JSONArray getAdBannerFullList(Context context) {
        // The empty array is the result when the read throws, so the length check below still
        // works.
        JSONArray jaAdBannerFullList = new JSONArray();
        try {
            jaAdBannerFullList = readJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_FULL_LIST");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rotation only matters with two or more entries; zero or one entry is returned unchanged
        // and not rewritten.
        if(jaAdBannerFullList.length() > 1){
            JSONObject temp = MediaSessionCompat.getJSONObject(jaAdBannerFullList, 0);
            int position = jaAdBannerFullList.length();
            try {
                jaAdBannerFullList.remove( position);
                // Putting at index length appends a copy of the first entry at the end.
                jaAdBannerFullList.put(position, temp);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dropping the original first entry completes the rotation. For example, [A,B,C]
            // becomes [A,B,C,A] and then [B,C,A].
            jaAdBannerFullList.remove(0);

            // The rotated order is saved, so each call advances by one and the next call returns
            // [C,A,B].
            writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_FULL_LIST", jaAdBannerFullList);
        }

        return jaAdBannerFullList;
    }

    // 투표 목록 배너 광고 리스트
    public JSONArray getListBanner(Context context) {
        // Returns the banner_list stored by setAppConfig, or whatever setListBanner saved last.
        return readJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_LIST");
    }

    public void setListBanner(Context context, JSONArray jsonArray) {
        writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_LIST", jsonArray);
    }

    public SharedPreferences getSysEdit(Context context) {
        // Returns the spu.pn.sys preferences object itself, so callers read from it or call edit()
        // on it for keys this class has no accessor for.
        return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
    }

    // 투표 목록 최애 가수 우선 체크 여부
    public boolean getCheckedFavoriteVote(Context context) {
        // False until some other code writes the key; nothing in this class sets it.
        return readBoolean(context, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_VOTE", false);
    }

    public String getUseCaulyYn(Context context){
        // Same lazy caching as getAdFullScreen: empty means unloaded, storage defaults to "N", and
        // setAppConfig refreshes the field.
        if(_useCaluyYn.equals(""))
            _useCaluyYn = readString(context, "spu.pn.sys",
                    "SPU_K_AD_CAULY_YN" , "N");

        return _useCaluyYn;
    }

    /**
     * Cache for getUseCaulyYn; empty means not read yet.
     */
    public String _useCaluyYn = "";

    public String getUseWadYn(Context context){
        // Not cached, so each call reads storage and returns "N" until setAppConfig stores
        // use_wad_yn.
        return readString(context, "spu.pn.sys",
                "SPU_K_AD_WAD_YN" , "N");
    }
}
