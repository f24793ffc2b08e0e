/*
 * Builds the "more" tab screen, which shows the signed-in member's profile, tickets, points, level
 * and ad and reward entry points, and routes each menu row to another screen or a server call.
 * findView binds the views, init fills them from stored preferences and starts the first requests,
 * and configureListener attaches the click handlers. Member data lives as JSON under
 * "SPU_K_USER_INFO" in the "spu.pn.user" preferences, and setDataBinding redraws the screen from
 * that stored copy. Server replies arrive through Retrofit callbacks that update fields such as
 * the ticket counts, or that refetch the member, which leads back to setDataBinding. onResume
 * refetches the member on every return to the screen.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.etc.AtvCertification;
import com.solvira.mytrot_msub.atv.etc.AtvPayment;
import com.solvira.mytrot_msub.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_msub.atv.event.AtvEventPP;
import com.solvira.mytrot_msub.atv.like.AtvLike;
import com.solvira.mytrot_msub.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_msub.atv.web.AtvWeb;
import com.solvira.mytrot_msub.common.Constants;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.AdFullManager;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.CodeUtil;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.fsn.cauly.CaulyAdView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.kakao.auth.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Activity for the fifth menu slot (menu index 4); it relies on AtvBase calling setView, findView,
 * init and configureListener so that every view field is bound before it is used.
 */
public class AtvMore extends AtvBase {
    public RelativeLayout _baseLogin = null;
    public RelativeLayout _baseNaver = null;
    public LinearLayout _baseUserInfo = null;
    public RelativeLayout _baseKakao = null;
    public TextView _txtNick = null;
    public TextView _txtPhone = null;
    public TextView _txtPlayCount = null;
    public TextView _txtPlayTime = null;
    public TextView _txtEmail = null;
    public TextView _txtArtist = null;
    public View _baseCerti = null;
    public View _baseBlog = null;
    public View _baseInputRcmd = null;
    public RelativeLayout _baseReview = null;
    public RelativeLayout _baseShare = null;
    public Button _btnChangeNick = null;
    public Button _btnArtist = null;
    public ImageView _imgSns = null;
    public TextView _txtHintReview = null;
    public TextView _txtHintShare = null;
    public TextView _txtHintShare02 = null;
    public TextView _txtVoteCount = null;
    public TextView _txtVotedCount = null;
    public TextView _txtBoardCount = null;
    public TextView _txtLikePutCount = null;
    public TextView _txtLikeGutCount = null;
    public TextView _txtPoint = null;
    public TextView _txtPointGet = null;
    public TextView _txtPointUse = null;
    public TextView _txtHintPromo = null;
    /**
     * Count of earlier review rewards reported by the server for code "REVIEW"; -1 means the reply
     * has not arrived yet.
     */
    public int cnt_addVoteTicketReview = -1;
    /**
     * Count of earlier share rewards for code "SHARE_000", set from the server reply and then
     * raised by one on each rewarded share click; -1 means not yet known.
     */
    public int cnt_addVoteTicketShare = -1;
    public View _baseReqVod = null;

    public View _baseMore = null;
    public TextView _txtMore = null;

    public TextView _txtNoticeNew = null;

    public RelativeLayout _baseAd = null;
    public TextView _txtAdDesc01 = null;
    public TextView _txtAdDesc02 = null;

    public RelativeLayout _basePay = null;
    public TextView _txtPayDesc01 = null;
    public TextView _txtPayDesc02 = null;
    public ImageView _img_ad = null;
    public ImageView _img_trade = null;

    public WebView _webView = null;

    public View _baseEventPP = null;
    public TextView _txtRemainTimePP = null;
    public TextView _txtRemainCountPP = null;
    public TextView _txtVersion = null;

    public TextView _txtLevel = null;
    public TextView _txtExpStart = null;
    public TextView _txtExpEnd = null;

    public TextView _txtWidraw = null;

    public View _baseStarRoom = null;
    public TextView _txtStarRoom = null;



    /**
     * Records which external flow the next onActivityResult belongs to; onActivityResult resets it
     * to none after each result.
     */
    public enum_action_result_type _enum_action_result_type = enum_action_result_type.none;

    public View _baseAdView = null;
    public AdView _adView = null;
    public CaulyAdView _adViewCauly = null;

    /**
     * Last ticket count read from a vote and point reply; it is kept when a reply carries no data.
     */
    public int _vote_cnt = 0;
    /**
     * Tickets per watched ad, shown in the ad row text; read from preferences in init and replaced
     * only by positive values from the ad manager.
     */
    public int _amount_ticket_ad = 1;
    /**
     * Points per watched ad, handled the same way as _amount_ticket_ad.
     */
    public double _point_amount = 1.0;

    /**
     * Points paid to the invited friend and to the inviter, placed in the share text by the two %d
     * slots; both stay -1 until something assigns them.
     */
    public int _heart_recommend = -1;
    public int _heart_recommend_rcv = -1;

    public int _timerCount = 0;
    public List<String> _myItemList = new ArrayList<>();


    /**
     * Countdown timer built in init; onPause cancels it, and onDestroy cancels it and drops the
     * reference.
     */
    public CountDownTimer _timer = null;
    /**
     * Remaining wait in seconds shown by showTimerText, which lowers it by one on each call.
     */
    public int _diff = 0;

    @Override
    public void setView() {
        setView(R.layout.atv_more);
    }

    @Override
    public void findView() {
        // Binds every view once; a missing id in the layout leaves the field null and fails later
        // at first use rather than here.
        _baseMore = findViewById(R.id.baseUserMore);
        _txtMore = (TextView)findViewById(R.id.txtMore);

        _txtNick = (TextView)findViewById(R.id.txtNick);
        _imgSns = (ImageView)findViewById(R.id.imgSns);
        _txtPhone = (TextView)findViewById(R.id.txtPhone);
        _btnChangeNick = (Button)findViewById(R.id.btnChangeNick);
        _btnArtist = (Button)findViewById(R.id.btnArtist);

        _baseLogin = (RelativeLayout)findViewById(R.id.baseLogin);
        _baseKakao = (RelativeLayout)findViewById(R.id.baseKakao);
        _baseNaver = (RelativeLayout)findViewById(R.id.baseNaver);
        _baseUserInfo = (LinearLayout)findViewById(R.id.baseUserInfo);
        _txtPlayCount = (TextView)findViewById(R.id.txtPlayCount);
        _txtPlayTime = (TextView)findViewById(R.id.txtPlayTime);
        _txtEmail = (TextView)findViewById(R.id.txtEmail);
        _txtArtist = (TextView)findViewById(R.id.txtArtist);

        _baseReview = (RelativeLayout)findViewById(R.id.baseReview);
        _baseShare = (RelativeLayout)findViewById(R.id.baseShare);
        _baseReqVod = findViewById(R.id.baseReqVod);
        _baseAdView = findViewById(R.id.baseAdView);
        // Both a banner AdView and a CaulyAdView are bound; init decides whether the Cauly banner
        // or the web view banner is visible.
        _adView = (AdView)findViewById(R.id.adView);
        _adViewCauly = (CaulyAdView)findViewById(R.id.adViewCauly);


        _txtHintReview = (TextView)findViewById(R.id.txtHintReview);
        _txtHintShare = (TextView)findViewById(R.id.txtHintShare);
        _txtHintShare02 = (TextView)findViewById(R.id.txtHintShare02);


        _txtVoteCount = (TextView)findViewById(R.id.txtVoteCount);
        _txtVotedCount = (TextView)findViewById(R.id.txtVotedCount);
        _txtBoardCount = (TextView)findViewById(R.id.txtBoardCount);
        _txtLikePutCount = (TextView)findViewById(R.id.txtLikePutCount);
        _txtLikeGutCount = (TextView)findViewById(R.id.txtLikeGutCount);
        _txtPoint = (TextView)findViewById(R.id.txtPoint);
        _txtPointGet = (TextView)findViewById(R.id.txtPointGet);
        _txtPointUse = (TextView)findViewById(R.id.txtPointUse);

        _txtNoticeNew = (TextView)findViewById(R.id.txtNoticeNew);

        _txtHintPromo = (TextView)findViewById(R.id.txtHintPromo);

        _baseCerti = findViewById(R.id.baseCerti);
        _baseBlog = findViewById(R.id.baseBlog);

        _baseAd = (RelativeLayout)findViewById(R.id.baseAd);
        _img_ad = findViewById(R.id.img_ad);
        _txtAdDesc01 = (TextView)findViewById(R.id.txtAdDesc01);
        _txtAdDesc02 = (TextView)findViewById(R.id.txtAdDesc02);

        _basePay = (RelativeLayout)findViewById(R.id.basePay);
        _img_trade = findViewById(R.id.img_trade);
        _txtPayDesc01 = (TextView)findViewById(R.id.txtPayDesc01);
        _txtPayDesc02 = (TextView)findViewById(R.id.txtPayDesc02);


        _baseInputRcmd = findViewById(R.id.baseInputRcmd);

        _webView = findViewById(R.id.webView);

        _baseEventPP = findViewById(R.id.baseEventPP);
        _txtRemainTimePP = findViewById(R.id.txtRemainTimePP);
        _txtRemainCountPP = findViewById(R.id.txtRemainCountPP);
        _txtVersion = findViewById(R.id.txtVersion);

        _txtLevel = findViewById(R.id.txtLevel);
        _txtExpStart = findViewById(R.id.txtExpStart);
        _txtExpEnd = findViewById(R.id.txtExpEnd);

        _baseStarRoom = findViewById(R.id.baseStarRoom);
        _txtStarRoom = (TextView)findViewById(R.id.txtStarRoom);
        _txtWidraw = findViewById(R.id.txtWidraw);



    }

    @Override
    public void init() {
        // Fields inherited from AtvBase; their effect is decided by the base class.
        _menuIndex = 4;
        _canFinish = true;

        String title = "더보기";
        _txtTopTitle.setText(title);

        _txtAdDesc01.setText("투표권 & 포인트 무료 충전");
        _txtPayDesc01.setText("상품 결제 & 포인트 교환");
        _txtWidraw.setText(Html.fromHtml("<u> 탈퇴하기 </u>"));


        // The back button is hidden, and the extra menu block starts collapsed until _txtMore
        // toggles it.
        _btnTopBack.setVisibility(View.GONE);
        _baseMore.setVisibility(View.GONE);
        _adViewCauly.reload();

        // The stored member JSON is read once here and used below for the recommend-code and phone
        // checks; setDataBinding reads its own copy.
        JSONObject joUserInfo = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        _baseUserInfo.setVisibility(View.VISIBLE);
        // Drawing from the stored copy first lets the profile show at once, before onResume's
        // member request replies.
        setDataBinding();

        // The "N" login row is shown only when the system preference flag is "Y"; the default "N"
        // keeps it hidden.
        String naver_yn = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_LOGIN_NAVER_YN", "N");
        if(naver_yn.equals("Y")) _baseNaver.setVisibility(View.VISIBLE);
        else _baseNaver.setVisibility(View.GONE);

        // If reading the stored ad-remove JSON throws, an empty object is used so the reads that
        // follow still run.
        JSONObject joAdRemove;
        try {
            joAdRemove = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_AD_REMOVE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            joAdRemove = new JSONObject();
        }
        String sku = MediaSessionCompat.getString(joAdRemove, "sku");
        String price = MediaSessionCompat.getString(joAdRemove, "price");

        // With the review reward flag on, the earlier review and share counts are fetched so the
        // click handlers know whether a reward is still due; with it off, both hint texts are
        // hidden.
        String useReivew = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N");
        if(useReivew.equals("Y")) {
            callApi_logClick_my_action_info("REVIEW");
            callApi_logClick_my_action_info("SHARE_000");
        } else {
            _txtHintReview.setVisibility(View.GONE);
            _txtHintShare.setVisibility(View.GONE);
        }

        // The promo row is hidden if the promotion flag is not "Y", and hidden again in the block
        // below if the stored promo rewards are not both positive.
        String usePromo = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_PROMOTION_YN", "N");
        if(!usePromo.equals("Y")) findViewById(R.id.basePromo).setVisibility(View.GONE);

        //프로모션 기능
        {
            JSONObject joPromo;
            try {
                joPromo = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_BOARD_PROMO_INFO");
            } catch (Exception e) {
                e.printStackTrace();
                joPromo = new JSONObject();
            }
            // Both rewards default to -1, so a missing promo record falls to the hidden branch;
            // with reward_vote 3 and reward_point 100 the hint reads 3 tickets and 100P.
            int reward_vote = MediaSessionCompat.getInteger(joPromo, "reward_vote", -1);
            int reward_point = MediaSessionCompat.getInteger(joPromo, "reward_point", -1);

            if(reward_vote > 0 && reward_point > 0) {
                String msg = String.format("마이트롯을 홍보하고 인증샷을 등록해주시면<br>투표권 <font color='red'>%d장</font>, 포인트 <font color='red'>%dP</font>를 드려요"
                        , reward_vote
                        , reward_point);
                _txtHintPromo.setText(Html.fromHtml(msg));
            } else {
                findViewById(R.id.basePromo).setVisibility(View.GONE);
                _txtHintPromo.setVisibility(View.GONE);
            }
        }

        String login_type = MediaSessionCompat.getString(joUserInfo, "login_type");
        String phone = MediaSessionCompat.getString(joUserInfo, "phone");
        String put_rcmd_code = MediaSessionCompat.getString(joUserInfo, "put_rcmd_code");
        // reg_days counts days since sign-up; the recommend-code row shows only in the first 15
        // days and only while no code has been entered, so reg_days 10 with an empty code shows it
        // and reg_days 16 hides it.
        int reg_days = MediaSessionCompat.getInteger(joUserInfo, "reg_days");
        int visible = View.GONE;

        if(reg_days <=15 && FormatUtil.isNullorEmpty(put_rcmd_code)) {
            visible = View.VISIBLE;
        }
        _baseInputRcmd.setVisibility(visible);

        // Visit counter for this screen, defaulting to 1 and written back as count+1 below, so the
        // prompts fire on visits 1, 11, 21 and so on.
        int _enterCount = getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_ENTER_MORE_COUNT", 1);
        if(_enterCount%10 == 1 ) {
            // A member with no stored phone is first offered phone verification; when that popup
            // closes the member is refetched so the new phone shows up.
            if (FormatUtil.isNullorEmpty(phone)) {
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int i) {
                        if(i == 1) {
                            AlertPop alertPop = new AlertPop();
                            alertPop._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface dialogInterface, int i) {
                                    callApi_member_get_by_no();
                                }
                            };
                            alertPop.showAuthPhone(AtvMore.this);
                        }
                    }
                };
                alert.showAlert(AtvMore.this
                        , "핸드폰 번호를 인증 하시겠습니까?\n\n인증을 해두시면 나중에 재설치 시 핸드폰 번호로 기존 정보를 불러올 수 있습니다."
                        , false
                        , new String[]{"확인", "취소"});
            } else if (_enterCount % 10 == 1 && reg_days <= 15 && FormatUtil.isNullorEmpty(put_rcmd_code)) {
                Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int i) {
                        if(i == 1) {
                            showInputRcmd();
                        }
                    }
                };
                alert.showAlert(AtvMore.this
                        , "추천인 코드를 입력하지 않았습니다.\n\n지인에게 받은 추천인코드가 있다면 입력해주세요."
                        , false
                        , new String[]{"입력하기", "취소"});
            }
        }
        // The counter is stored after the checks, so this visit's prompts are chosen with the old
        // value.
        SPUtil.getInstance().writeInt(this, "spu.pn.sys", "SPU_K_ENTER_MORE_COUNT", (_enterCount+1));

        // The owned item list is emptied before the request, so checkItemExist sees no entries
        // from an earlier load; the request asks for type "P" items and its handler takes the
        // loading dialog.
        _myItemList = new ArrayList<>();
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .memberItem_get_all(SPUtil.getInstance().getUserNoEnc(this), "P");
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new AtvMoreMyItemListHandler(this, this, call.toString(), dialog));
        // The ad manager is set up with no specific ad before the ticket and point amounts are
        // read.
        _adFullManager.initAd(Constants.enum_ad.none);

        // Defaults of 1 ticket and 1.0 point apply when preferences hold nothing; setVotePointSync
        // may replace them later.
        _amount_ticket_ad = getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_AD_TICKET_AMOUNT", 1);
        _point_amount = getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getFloat("SPU_K_AD_POINT_AMOUNT", 1.0F);

        // Uses the value just stored, so the banner alternates by visit: count 1 gives 2 (even)
        // and shows the web view link when the flag is "Y", while count 2 gives 3 (odd) and shows
        // the Cauly banner.
        int _dispCountAd = _enterCount + 1;
        boolean show_coupang = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_AD_COUPANG_YN", "N").equals("Y");
        if(_dispCountAd%2 == 0 && show_coupang) {
            String link = CodeUtil.getCoupangUrl();
            // The link from CodeUtil is put into a minimal centered HTML page in place of the [AD]
            // marker before loading.
            String html = "<html><center>[AD]</center></html>";
            html = html.replace("[AD]", link);
            _webView.loadData(html, "text/html", "utf-8");

            _webView.setVisibility(View.VISIBLE);
            _adViewCauly.setVisibility(View.GONE);
        } else {
            _adViewCauly.setVisibility(View.VISIBLE);
            _webView.setVisibility(View.GONE);
        }

        // Fills the ad row text at once, using the amounts read just above.
        setActiveAdTextDisplay(Constants.enum_ad.none, true);

        // The two numbers passed are 4 * 60 * 60 * 1000 = 14,400,000 ms (four hours) and 1,000 ms;
        // init constructs the timer without calling start.
        _timer = new AtvMorePpobkkiTimer(this, 4 * 60 * 60 * 1000, 1000);
        String versionName = CommonUtil.getCurrentVersion(this);
        _txtVersion.setText(versionName);
    }

    @Override
    public void configureListener() {
        // Tapping the recommend-code row runs the same checks as the visit prompt in
        // showInputRcmd.
        _baseInputRcmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputRcmd();
            }
        });




        _baseEventPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvEventPP.class);
                startActivity(intent);
            }
        });



        // Withdrawal asks twice: the first alert points to the inquiry route, and only a 1 from
        // the second alert sends member_out, whose handler receives the loading dialog.
        _txtWidraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int i) {
                        if(i == 1) {
                            Alert alert = new Alert();
                            alert._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface dialogInterface, int i) {
                                    if (i == 1) {
                                        callApi_member_out();
                                    }
                                }
                            };
                            alert.showAlert(AtvMore.this
                                    , "탈퇴를 하시면 모든 데이터가 삭제됩니다.\n\n투표권/포인트를 모두 사용하셨는지 확인해주세요.\n\n정말 탈퇴하시겠습니까?"
                                    , true
                                    , new String[]{"탈퇴하기", "취소"});
                        }
                    }
                };
                alert.showAlert(AtvMore.this, "마이트롯을 사용하시면서 불편하셨던 내용은 문의하기를 통해 글을 남겨주세요.\n불편해소를 위해 운영팀이 최대한 지원하겠습니다.\n\n탈퇴하시겠습니까?", true, new String[]{"확인", "취소"});

            }
        });

        // Reads the artist from the stored member JSON at click time, so a change made after init
        // is seen; an artist_no below 1 means no favourite artist and shows a prompt instead.
        _baseStarRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject joUserInfo = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
                int artist_no = MediaSessionCompat.getInteger(joUserInfo, "artist_no");
                String artist_name = MediaSessionCompat.getString(joUserInfo, "artist_name");
                String artist_board_id = MediaSessionCompat.getString(joUserInfo, "artist_board_id");

                if(artist_no >= 1) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    intent.putExtra("EXTRAS_ARTIST_BOARD_ID", artist_board_id);
                    intent.setClass(AtvMore.this, AtvStarRoomMain.class);
                    startActivity(intent);



                } else {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMore.this, "최애 가수를 설정해주세요.");
                }
            }
        });


        // The listener is stored on the AdFullManager class rather than on this screen's manager,
        // so it serves whichever screen assigned it last.
        AdFullManager._onAdFullManagerListener = new InterfaceSet.OnAdFullManagerListener() {
            @Override
            public void setActiveAdText(Constants.enum_ad adName, boolean isActive) {
                setActiveAdTextDisplay(adName, isActive);
            }

            @Override
            public void setVotePointSync(JSONObject result, int amount_ticket_ad, double point_amount) {
                callApi_get_vote_point_CountVoteTicket(result);
                if(amount_ticket_ad > 0) _amount_ticket_ad = amount_ticket_ad;
                if(point_amount > 0) _point_amount = point_amount;
            }
        };

        _baseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdSizeInfo comes from AtvBase and is handed to the full-screen ad manager.
                _adFullManager.show(getAdSizeInfo());
            }
        });



        // Two steps: choose an artist in the vote popup, then "today" or "yesterday", whose index
        // selects the key sent as EXTRAS_TYPE to the certificate screen.
        _baseCerti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertPop alertPop = new AlertPop();
                alertPop._jsonListener = new InterfaceSet.OnClickJsonListener() {
                    @Override
                    public void onClick(View view, int i, final JSONObject result) {
                        // A null result means no artist was chosen, so nothing opens.
                        if(result == null) return;

                        String[] itemName = new String[]{"오늘", "어제"};
                        final String[] itemKey = new String[]{"today", "yesterday"};

                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialogInterface, int i) {
                                // An index outside the two keys throws
                                // ArrayIndexOutOfBoundsException, which is caught and logged, so
                                // no screen opens.
                                try {
                                    String type = itemKey[i];

                                    int artistNo = MediaSessionCompat.getInteger(result, "no");
                                    String artistNmae = MediaSessionCompat.getString(result, "name");
                                    String pic = MediaSessionCompat.getStringUrl(result, "pic");

                                    Intent intent = new Intent();
                                    intent.setClass(AtvMore.this, AtvCertification.class);
                                    intent.putExtra("EXTRAS_ARTIST_NO", artistNo);
                                    intent.putExtra("EXTRAS_ARTIST_NAME", artistNmae);
                                    intent.putExtra("EXTRAS_URL", pic);
                                    intent.putExtra("EXTRAS_TYPE", type);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        };
                        alert.showSeletItem(AtvMore.this, itemName);

                    }
                };
                alertPop.showVoteArtist(AtvMore.this
                            , true
                            , "인증서를 발급할 가수를 선택해주세요"
                            , true);
            }
        });

        // The blog opens in the web screen and the blog-view mission is reported to the server;
        // that reply is ignored.
        _baseBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvWeb.class);
                intent.putExtra("EXTRAS_TYPE", "blog");
                startActivity(intent);

                callApi_memberMission_check_mission_view_blog();
            }
        });

        _txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the extra block between GONE and VISIBLE and sets the label from the new
                // state: "닫기" while open, "더보기" while closed.
                _baseMore.setVisibility(_baseMore.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                String text = _baseMore.getVisibility() == View.GONE ? "더보기" : "닫기";
                _txtMore.setText(text);
            }
        });



        _btnArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject joUserInfo = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
                // The default -1 treats a missing artist as unset; with an artist set, a 1 from
                // the alert clears it by sending -1, and any other answer reopens the artist
                // picker.
                int artist_no = MediaSessionCompat.getInteger(joUserInfo, "artist_no", -1);
                if(artist_no > 0) {
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialogInterface, int i) {
                            if(i == 1) {
                                callApi_member_update_favorite_artist(-1);

                            } else {
                                showVoteArtistPop();
                            }

                        }
                    };
                    alert.showAlert(AtvMore.this
                            , "최애 가수를 초기화 하시겠습니까?"
                            , true
                            , new String[]{"확인", "취소"});

                } else {
                    showVoteArtistPop();
                }
            }
        });

        _basePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvPayment.class);
                startActivity(intent);
            }
        });

        _baseReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cnt_addVoteTicketReview starts at -1 and is replaced by the server count in
                // callApi_logClick_my_action_info. The review reward of 3 tickets is sent only
                // while that count is below 1. Setting it to 1 stops repeat rewards within this
                // screen, also while the count is still unknown (-1).
                if(cnt_addVoteTicketReview < 1) {
                    int amount_ticket_ad_review = 3;
                    callApi_put_vote_ticket_ad(amount_ticket_ad_review);
                    cnt_addVoteTicketReview = 1;
                }

                callApi_logClick_add_log("REVIEW_01");
                openReviewStoreOrApi(false);
            }
        });

        _baseShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A server count of 3 lets two more clicks reward 2 tickets each; a count of 5 or
                // more sends none, and callApi_put_vote_ticket_ad also sends nothing while the
                // review reward flag is off.
                if(cnt_addVoteTicketShare < 5) {
                    int amount_ticket_ad_share = 2;
                    callApi_put_vote_ticket_ad(amount_ticket_ad_share);
                    cnt_addVoteTicketShare++;
                }
                // The click is logged on every share, rewarded or not.
                callApi_logClick_add_log("SHARE_000");

                String rcmd_code = SPUtil.getInstance().readString(AtvMore.this, "spu.pn.sys", "SPU_K_RCMD_CODE","");
                final String share_url = "http://www.music-app.example/ad.php?from=app_msub";

                // Each template holds two %d slots, filled with _heart_recommend and then
                // _heart_recommend_rcv.
                String[] msgList = {
                        "트로트가 매일 추가되는 마이트롯!\n\n평생 완전 무료!\n\n광고만 봐도 투표권, 포인트 적립!\n\n가장 좋아하는 가수에게 투표하고, 기부도 참여해요!\n\n앱 설치 후 추천인코드 입력시 %dP 지급!!\n\n다른 사람을 초대하면 추가 %dP 지급!!"
                        , "친구야! 이거 대박이다. \n\n이거 함 설치해봐라. 좋아하는 가수 노래도 듣고, 투표하고 기부도 참여할 수 있다.\n\n네가 가입하고 지금 주는 추천인 코드 입력하면 넌 %dP를 받고, 난 소개비 명목으로 %dP를 준데!!\n\n얼른 설치해라. "
                        , "마이트롯!\n\n노래듣고 응원하며\n내 가수 기부천사 만들기!\n\n앱 설치 후 추천인코드 입력시 %dP 지급!!\n\n다른 사람을 초대하면 추가 %dP 지급!!"
                        , "트로트 좋아하는 사람에게 딱!!\n\n드디어 찾았다!! \n\n앱 설치 후 추천인 코드만 입력하면 %dP!\n다른 분께 소개하면 추가 %dP!"
                };

                Random random = new Random();
                // nextInt(4) returns 0 to 3, so any of the four templates can be picked.
                int r = random.nextInt(4);
                if(r >= 4) r = 3;
                String msgAdMix = msgList[r];
                msgAdMix = String.format(msgAdMix, _heart_recommend, _heart_recommend_rcv);
                // The member's recommend code from preferences and the download link are appended
                // after the filled template.
                msgAdMix += String.format("\n\n단 추천인코드를 반드시 입력 바랍니다.\n\n추천인코드 : %s\n\n다운로드 : %s", rcmd_code, share_url);
                final String share_message = msgAdMix;
                String share_message_msg = String.format("추천인 코드와 간단한 소개 문구가\n클립보드에 복사되었습니다.\n\nSMS, 카카오톡 등을 통해서 지인에게 전달해주세요.\n\n초대받은 친구가 '마이트롯'에 가입하면\n두분 모두에게 포인트를 드립니다.\n\n(친구 : %dP, 본인 : %dP)", _heart_recommend, _heart_recommend_rcv);

                //-- 클립보드에 복사
                try {
                    // The text is copied to the clipboard before the alert, so it is there whether
                    // or not the user goes on to the share chooser; a clipboard failure is only
                    // logged.
                    ClipboardManager clipboardManager = (ClipboardManager) AtvMore.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("", share_message));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int i) {
                        // A 1 from the alert opens the system chooser with the same text as a
                        // plain-text ACTION_SEND.
                        if(i == 1) {
                            try {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT
                                        , share_message);

                                Intent chooser = Intent.createChooser(shareIntent, "친구에게 공유하기");
                                startActivity(chooser);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                alert.showAlert(AtvMore.this, share_message_msg);
            }
        });

        _baseReqVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both requests need a login; without one only a message is shown.
                boolean isLogin = SPUtil.getInstance().getIsLogin(AtvMore.this);
                if(!isLogin) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMore.this, "로그인 후에 이용 하실 수 있습니다.");
                    return;
                }

                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int i) {
                        // Item 0 opens the request form with type "1" and request code 9922, so
                        // onActivityResult can react on RESULT_OK; item 1 opens it with type "2"
                        // and expects no result.
                        if(i == 0) {
                            Intent intent = new Intent();
                            intent.setClass(AtvMore.this, AtvMoreReq.class);
                            intent.putExtra("EXTRAS_TYPE", "1");
                            startActivityForResult(intent, 9922);
                        }
                        else if(i == 1) {
                            Intent intent = new Intent();
                            intent.setClass(AtvMore.this, AtvMoreReq.class);
                            intent.putExtra("EXTRAS_TYPE", "2");
                            startActivity(intent);
                        }
                    }
                };
                alert.showSeletItem(AtvMore.this, new String[]{"영상 추가 요청", "문의하기"});
            }

        });

        _btnChangeNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertPop alertPop = new AlertPop();
                // The profile is redrawn whenever the nickname popup closes, whatever its result,
                // so a changed nickname shows from the stored copy.
                alertPop._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int i) {
                        setDataBinding();

                    }
                };
                alertPop.showChangeNickname(AtvMore.this);
            }
        });

        // Notice and FAQ share one screen, which the EXTRAS_TYPE value tells apart.
        findViewById(R.id.baseNotice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMoreNotice.class);
                intent.putExtra("EXTRAS_TYPE", "notice");
                startActivity(intent);
            }
        });

        findViewById(R.id.baseFaq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMoreNotice.class);
                intent.putExtra("EXTRAS_TYPE", "faq");
                startActivity(intent);
            }
        });

        findViewById(R.id.baseMoreApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi_logClick_add_log("MORE_APP");
                String url = "https://play.google.com/store/search?q=pub:example_dev&c=apps";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // The favourites screen is given EXTRAS_TYPE "faq"; what that value means there is up to
        // AtvLike.
        findViewById(R.id.baseFavorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvLike.class);
                intent.putExtra("EXTRAS_TYPE", "faq");
                startActivity(intent);
            }
        });

        findViewById(R.id.baseAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvWeb.class);
                intent.putExtra("EXTRAS_TYPE", "agree");
                startActivity(intent);
            }
        });

        findViewById(R.id.baseLevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMoreLevel.class);
                startActivity(intent);
            }
        });




        // The vote and point history screens both open with EXTRAS_TYPE "get", and the two rank
        // screens with "use".
        findViewById(R.id.baseVoteHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMoreVote.class);
                intent.putExtra("EXTRAS_TYPE", "get");
                startActivity(intent);
            }
        });

        findViewById(R.id.basePointHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMorePoint.class);
                intent.putExtra("EXTRAS_TYPE", "get");
                startActivity(intent);
            }
        });

        findViewById(R.id.baseVoteRank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMoreRankVote.class);
                intent.putExtra("EXTRAS_TYPE", "use");
                startActivity(intent);
            }
        });

        findViewById(R.id.basePointRank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMoreRank.class);
                intent.putExtra("EXTRAS_TYPE", "use");
                startActivity(intent);
            }
        });

        // 핸드폰 인증
        findViewById(R.id.btnAuth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whenever the verification popup closes, the member is refetched so a newly
                // verified phone is drawn.
                AlertPop alertPop = new AlertPop();
                alertPop._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int i) {
                        callApi_member_get_by_no();
                    }
                };
                alertPop.showAuthPhone(AtvMore.this);
            }
        });

        findViewById(R.id.basePromo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMorePromo.class);
                startActivity(intent);
            }
        });

        //--------------------------
        // 스토어로 이동
        //--------------------------
        findViewById(R.id.baseVersion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // gotoStore comes from AtvBase.
                gotoStore();
            }
        });

        findViewById(R.id.baseSettingAlram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvMore.this, AtvMoreAlramSet.class);
                startActivity(intent);
            }
        });


        //퍼즐
        findViewById(R.id.basePuzzle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The puzzle needs a favourite artist; an empty artist_name stops here with a
                // prompt.
                JSONObject joUserInfo = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
                String artist_name = MediaSessionCompat.getString(joUserInfo, "artist_name");

                if(FormatUtil.isNullorEmpty(artist_name)) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMore.this, "최애 가수를 먼저 선택해주세요.");
                    return;
                }

                // A full-screen ad goes first only when the manager reports a showable
                // interstitial and the board visit count is a multiple of the repeat setting: with
                // repeat 3, count 6 shows the ad and count 7 opens the puzzle at once.
                int boardEnterCount = SPUtil.getInstance().getBoardEnterCount(AtvMore.this);
                int repeatPpomkkiAd = SPUtil.getInstance().getRepeatPpomkkiAd(AtvMore.this);
                if(_adFullManager != null) {
                    int count = _adFullManager.canShowAdCount_Interstitial(true);
                    if(count > 0) {
                        if(boardEnterCount%repeatPpomkkiAd == 0) {
                            // The puzzle opens from the ad's close callback, and the callback
                            // clears itself first so a later ad close does not open the puzzle
                            // again.
                            _adFullManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
                                @Override
                                public void onAdClose() {
                                    _adFullManager._onAdCompleteMissionListener = null;


                                    Intent intent = new Intent();
                                    intent.setClass(AtvMore.this, AtvWeb.class);
                                    intent.putExtra("EXTRAS_TYPE", "puzzle");
                                    startActivity(intent);
                                }
                            };
                            _adFullManager.showAdOrder_Interstitial();
                            // Returning here stops the direct launch below, so the puzzle opens
                            // only once, after the ad.
                            return;
                        }
                    }
                }


                    Intent intent = new Intent();
                    intent.setClass(AtvMore.this, AtvWeb.class);
                    intent.putExtra("EXTRAS_TYPE", "puzzle");
                    startActivity(intent);
            }
        });

        findViewById(R.id.basePuzzleRank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad gate as the puzzle row, but leading to the puzzle rank screen.
                int boardEnterCount = SPUtil.getInstance().getBoardEnterCount(AtvMore.this);
                int repeatPpomkkiAd = SPUtil.getInstance().getRepeatPpomkkiAd(AtvMore.this);
                if(_adFullManager != null) {
                    int count = _adFullManager.canShowAdCount_Interstitial(true);
                    if(count > 0) {
                        if(boardEnterCount%repeatPpomkkiAd == 0) {
                            _adFullManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
                                @Override
                                public void onAdClose() {
                                    _adFullManager._onAdCompleteMissionListener = null;


                                    Intent intent = new Intent();
                                    intent.setClass(AtvMore.this, AtvPuzzleRank.class);
                                    startActivity(intent);
                                }
                            };
                            _adFullManager.showAdOrder_Interstitial();
                            return;
                        }
                    }
                }


                    Intent intent = new Intent();
                    intent.setClass(AtvMore.this, AtvPuzzleRank.class);
                    startActivity(intent);
            }
        });
    }

    /**
     * Checks run in order: the member needs a phone or login type "N" or "K", then must not have a
     * recommend code yet; only then is the input popup shown, with its close handled by
     * AtvMoreInputRcmdCloseListener.
     */
    private void showInputRcmd() {
        JSONObject joUserInfo = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
        String phone = MediaSessionCompat.getString(joUserInfo, "phone");
        String login_type = MediaSessionCompat.getString(joUserInfo, "login_type");
        // login_type is compared with equals directly, so the stored member JSON must supply a
        // login_type value here.
        if (FormatUtil.isNullorEmpty(phone) && !login_type.equals("N") && !login_type.equals("K")) {
            Alert alert = new Alert();
            alert.showAlert(AtvMore.this, "핸드폰 인증 혹은 SNS 계정 연결 후에 이용 하실 수 있습니다.");
            return;
        }

        String put_rcmd_code = MediaSessionCompat.getString(joUserInfo, "put_rcmd_code");
        if(!FormatUtil.isNullorEmpty(put_rcmd_code)) {
            Alert alert = new Alert();
            alert.showAlert(AtvMore.this, "추천인 코드를 이미 등록 하셨습니다.");
            return;
        }

        AlertPop alertPop = new AlertPop();
        alertPop._closeListener = new AtvMoreInputRcmdCloseListener(this);
        alertPop.showInputRcmdCode(AtvMore.this);
    }

    /**
     * The chosen artist's "no" is sent as the new favourite; a result without "no" sends -1, the
     * same value used to clear the favourite.
     */
    private void showVoteArtistPop() {
        AlertPop alertPop = new AlertPop();
        alertPop._jsonListener = new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View view, int i, JSONObject result) {
                callApi_member_update_favorite_artist(MediaSessionCompat.getInteger(result, "no", -1));
            }
        };
        alertPop.showVoteArtist(AtvMore.this
                , true
                , ""
                , false);
    }

    // 남은 뽑기 대기시간을 표시하고 1초 감소
    public void showTimerText() {
        // diff is in seconds: 3725 gives hour 1, minute 2 (62 % 60) and second 5, shown as
        // 01:02:05; zero or below shows the ready message instead.
        int diff = _diff;
        try {
            String text;
            if (diff > 0) {
                int hour = diff / 3600;
                int minute = diff / 60 % 60;
                int second = diff % 60;
                text = String.format("남은 시간 : <font color='red'>%02d:%02d:%02d</font>", hour, minute, second);
            } else {
                text = "<font color='red'>지금 바로 뽑을 수 있어요!!!</font>";
            }
            _txtRemainTimePP.setText(Html.fromHtml(text));
            _txtRemainTimePP.setVisibility(View.VISIBLE);
            // Each call lowers the stored value by one, so the display moves one second per call
            // and _diff keeps going down past zero.
            _diff--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by substring rather than equality, so "AB" is found in an entry "XABY"; an empty
     * list returns false.
     */
    public boolean checkItemExist(String item) {
        for (String myItem : _myItemList) {
            if (myItem.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a null result, the earlier _vote_cnt is kept and the point shown is 0.0.
     */
    private void callApi_get_vote_point_CountVoteTicket(JSONObject result) {
        double point = 0.0;
        String vote_dttm_remain = "";
        if (result != null) {
            _vote_cnt = MediaSessionCompat.getInteger(result, "vote_cnt", 0);
            point = MediaSessionCompat.getDouble(result, "point", 0.0);
            vote_dttm_remain = MediaSessionCompat.getString(result, "vote_dttm_remain", "");
        }
        // 투표권이 없고 대기시간도 남지 않았으면 투표권 초기화 요청
        if (_vote_cnt < 1 && (FormatUtil.isNullorEmpty(vote_dttm_remain) || vote_dttm_remain.equals("00:00:00"))) {
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                    .vote_put_ticket_init(SPUtil.getInstance().getUserNoEnc(this));
            final Dialog dialog = MediaSessionCompat.show(this, null);
            call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
                @Override
                public void onResponse(int i, String s, JSONObject object) {
                    MediaSessionCompat.dismiss(dialog);
                }

                @Override
                public void onFailure(Call<JsonObject> call1, Throwable e) {
                    MediaSessionCompat.dismiss(dialog);
                }
            });
        }
        // The labels update at once, without waiting for the reset; point is a double, so 12 shows
        // as "12.0P", unlike the FormatUtil text used in setDataBinding.
        _txtVoteCount.setText(_vote_cnt + "장");
        _txtPoint.setText(point + "P");
    }

    private void callApi_memberMission_check_mission_view_blog() {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .memberMission_check_mission_view_blog(SPUtil.getInstance().getUserNoEnc(this));
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int i, String s, JSONObject object) {
            }

            @Override
            public void onFailure(Call<JsonObject> call1, Throwable e) {
            }
        });
    }

    /**
     * Sends the ticket reward only while the review reward flag is "Y", then on reply refetches
     * ticket info so the labels show the new count; failures are ignored.
     */
    private void callApi_put_vote_ticket_ad(final int amount_ticket) {
        String useReivew = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N");
        if(useReivew.equals("Y")) {
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                    .vote_put_ticket_ad(SPUtil.getInstance().getUserNoEnc(this), amount_ticket, "");
            call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
                @Override
                public void onResponse(int i, String s, JSONObject object) {
                    callApi_vote_my_vote_ticket_info();
                }

                @Override
                public void onFailure(Call<JsonObject> call1, Throwable e) {
                }
            });
        }
    }

    /**
     * Logs a click code with a loading dialog, which is closed on reply or failure.
     */
    private void callApi_logClick_add_log(String code) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .logClick_add_log(SPUtil.getInstance().getUserNoEnc(this), code);
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int i, String s, JSONObject object) {
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onFailure(Call<JsonObject> call1, Throwable e) {
                MediaSessionCompat.dismiss(dialog);
            }
        });
    }

    /**
     * The list handler receives this screen to act on the reply.
     */
    private void callApi_ppobkki_get_list() {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .ppobkki_get_list(SPUtil.getInstance().getUserNoEnc(this));
        call.enqueue(new AtvMorePpobkkiListHandler(this, this, call.toString()));
    }

    /**
     * Reads the "data" object of the reply and passes it to
     * callApi_get_vote_point_CountVoteTicket, which may also request a ticket reset.
     */
    private void callApi_vote_my_vote_ticket_info() {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .vote_my_vote_ticket_info(SPUtil.getInstance().getUserNoEnc(this));
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int i, String s, JSONObject object) {
                MediaSessionCompat.dismiss(dialog);
                callApi_get_vote_point_CountVoteTicket(MediaSessionCompat.getJSONObject(object, "data"));
            }

            @Override
            public void onFailure(Call<JsonObject> call1, Throwable e) {
                MediaSessionCompat.dismiss(dialog);
            }
        });
    }

    /**
     * After the change the whole member is refetched, which also refreshes the stored copy the
     * buttons read.
     */
    private void callApi_member_update_favorite_artist(int artist_no) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .member_update_favorite_artist(SPUtil.getInstance().getUserNoEnc(this), artist_no);
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int i, String s, JSONObject object) {
                MediaSessionCompat.dismiss(dialog);
                callApi_member_get_by_no();
            }

            @Override
            public void onFailure(Call<JsonObject> call1, Throwable e) {
                MediaSessionCompat.dismiss(dialog);
            }
        });
    }

    private void callApi_member_out() {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .member_out(SPUtil.getInstance().getUserNoEnc(this));
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new AtvMoreMemberOutHandler(this, this, call.toString(), dialog));
    }

    /**
     * Stores the server count for the matching code; a reply without "cnt" gives 0, and a failed
     * call leaves the count at -1.
     */
    public final void callApi_logClick_my_action_info(final String code) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .logClick_my_action_info(SPUtil.getInstance().getUserNoEnc(this), code);
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call1, Throwable e) {
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int i, String s, JSONObject object) {
                MediaSessionCompat.dismiss(dialog);
                int cnt = MediaSessionCompat.getInteger(MediaSessionCompat.getJSONObject(object, "data"), "cnt", 0);
                if (code.equals("REVIEW")) {
                    cnt_addVoteTicketReview = cnt;
                }
                if (code.equals("SHARE_000")) {
                    cnt_addVoteTicketShare = cnt;
                }
            }
        });
    }

    /**
     * The member reply, with its loading dialog, goes to AtvMoreUserInfoHandler.
     */
    public final void callApi_member_get_by_no() {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .member_get_by_no(SPUtil.getInstance().getUserNoEnc(this));
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new AtvMoreUserInfoHandler(this, this, call.toString(), dialog));
        // The ppobkki list is requested with every member lookup.
        callApi_ppobkki_get_list();
    }

    // 추천인 코드와 추천 포인트(친구, 본인)를 불러와 초대하기 문구에 표시
    public final void callApi_member_get_recommend_point() {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .member_get_rcmd_code(SPUtil.getInstance().getUserNoEnc(this));
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new AtvMoreRecommendPointHandler(this, this, call.toString(), dialog));
    }

    // 선택한 가수의 팬 수를 불러와 가수 이름 옆에 표시
    public final void callApi_fan_get(int artist_no) {
        // A non-zero code i counts as an error and shows the server message s if there is one; on
        // success the fan count is appended to the artist text already shown.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .fan_get(SPUtil.getInstance().getUserNoEnc(this), artist_no);
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int i, String s, JSONObject object) {
                MediaSessionCompat.dismiss(dialog);
                if (i != 0) {
                    if (!FormatUtil.isNullorEmpty(s)) new Alert().showAlert(AtvMore.this, s);
                    return;
                }
                int pan_count = MediaSessionCompat.getInteger(MediaSessionCompat.getJSONObject(object, "data"), "pan_count", 0);
                _txtArtist.setText(String.format("%s, 팬 : %s명", _txtArtist.getText(), FormatUtil.toPriceFormat(pan_count)));
            }

            @Override
            public void onFailure(Call<JsonObject> call1, Throwable e) {
                MediaSessionCompat.dismiss(dialog);
            }
        });
    }

    // 레벨업 결과(lv, lv_pnt, exp_end)를 저장된 회원 정보에 반영하고 다시 표시
    public final void cheerLevelUp(JSONObject data) {
        // Copies only the keys present in data into the stored member JSON, leaving other fields
        // as they were, then stores it and redraws.
        if (data == null) return;
        JSONObject userInfo = SPUtil.getInstance().getUserInfo(this);
        for (String key : new String[]{"lv", "lv_pnt", "exp_end"}) {
            if (data.has(key)) MediaSessionCompat.puts(userInfo, key, data.opt(key));
        }
        SPUtil.getInstance().setUserInfo(this, userInfo);
        setDataBinding();
    }

    /**
     * Redraws every profile field from the stored member JSON and the stored recommend code; it
     * sends no request, so it shows whatever was last stored.
     */
    public final void setDataBinding() {
        JSONObject joUserInfo = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
        String login_type = MediaSessionCompat.getString(joUserInfo, "login_type");
        String phone = MediaSessionCompat.getString(joUserInfo, "phone");
        String rcmd = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_RCMD_CODE", "");


        int vod_cnt = MediaSessionCompat.getInteger(joUserInfo, "vod_cnt");
        int vod_time = MediaSessionCompat.getInteger(joUserInfo, "vod_time");
        // vod_time is in seconds: 3725 gives hour 1 and minute 2 before FormatUtil.twoNumber
        // formats them; leftover seconds are dropped.
        int _vod_hour = (vod_time / 3600);
        int _vod_minute = (vod_time / 60) % 60;


        int level = MediaSessionCompat.getInteger(joUserInfo, "lv", 0);
        String artist_name = MediaSessionCompat.getString(joUserInfo, "artist_name");
        int artist_pan_count = MediaSessionCompat.getInteger(joUserInfo, "artist_pan_count", 0);
        String strArtist = artist_name;
        // The fan count is appended only when an artist name is set; otherwise a prompt to choose
        // an artist is shown.
        if(!FormatUtil.isNullorEmpty(strArtist)) {
            strArtist = String.format("%s, 팬 : %s명", strArtist, FormatUtil.toPriceFormat(artist_pan_count));
        }
        _txtArtist.setText(FormatUtil.isNullorEmpty(strArtist) ? "최애 가수를 선택해주세요." : strArtist);
        _txtStarRoom.setText(FormatUtil.isNullorEmpty(artist_name) ? "별방 입장" : artist_name + " 별방 입장" );
        _txtEmail.setText(MediaSessionCompat.getString(joUserInfo, "email"));
        _txtPhone.setText(FormatUtil.isNullorEmpty(phone) ? "미인증 상태입니다." : phone);

        // Login types "K" and "N" put a matching icon on the email line; any other type hides the
        // email line.
        if(login_type.equals("K")) _txtEmail.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_ktalk, 0, 0, 0);
        else if(login_type.equals("N")) _txtEmail.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_naver, 0, 0, 0);
        else _txtEmail.setVisibility(View.GONE);

        // Types "E" and "A" hide both the SNS icon and the login row, "K" and "N" hide the login
        // row and show their icon, and any other type leaves both as they were.
        if(login_type.equals("E") || login_type.equals("A")) {
            _imgSns.setVisibility(View.GONE);
            _baseLogin.setVisibility(View.GONE);
        } else if(login_type.equals("K") || login_type.equals("N")) {
            _baseLogin.setVisibility(View.GONE);

            if(login_type.equals("N")) _imgSns.setImageResource(R.drawable.ic_naver);
            if(login_type.equals("K")) _imgSns.setImageResource(R.drawable.ic_ktalk);
            _imgSns.setVisibility(View.VISIBLE);
        }

        _txtNick.setText(MediaSessionCompat.getString(joUserInfo, "nick"));


        _txtLevel.setText("Lv." + MediaSessionCompat.getString(joUserInfo, "lv"));
        _txtExpStart.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "lv_pnt")));
        _txtExpEnd.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "exp_end")));


        _txtPlayCount.setText(vod_cnt + "회");
        _txtPlayTime.setText(FormatUtil.twoNumber(_vod_hour) + "시간 " + FormatUtil.twoNumber(_vod_minute) + "분");

        _txtVoteCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "vote_cnt")) + "장");
        _txtVotedCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "voted_cnt")) + "장");
        _txtBoardCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "board_write_cnt")) + "회");

        _txtLikeGutCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "get_like_cnt")) + "회");
        _txtLikePutCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "put_like_cnt")) + "회");

        _txtPoint.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "point")) + " P");
        _txtPointGet.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "point_get")) + " P");
        _txtPointUse.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(joUserInfo, "point_use")) + " P");

        int availableBoardLevel = SPUtil.getInstance().getAvailableBoardLevel(this);
        // The star room row shows once the member's level reaches the stored board level: level 5
        // with a threshold of 5 shows it, level 4 hides it.
        if(level >= availableBoardLevel) {
            _baseStarRoom.setVisibility(View.VISIBLE);
        } else {
            _baseStarRoom.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every return to the screen, so changes made on child screens show here.
            callApi_member_get_by_no();

            if (_txtNoticeNew != null) {
                int lastest_notice_no = getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO", 0);
                int viewed_notice_no = getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0);
                // The "new" marker shows while the newest notice number is above the last one
                // viewed, e.g. 12 against 10.
                if (lastest_notice_no > viewed_notice_no) _txtNoticeNew.setVisibility(View.VISIBLE);
                else _txtNoticeNew.setVisibility(View.GONE);
            }
        } catch (Exception e) { }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(_timer != null){
            _timer.cancel();
            _timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reference is kept here; only onDestroy clears it.
        if (_timer != null) _timer.cancel();
    }

    /**
     * Three cases: active with ads available shows the per-ad amounts (or the stored ticket amount
     * when either is not positive); no ads available shows the plain text; inactive with ads
     * available leaves adtext empty, so the label keeps its current text.
     */
    public final void setActiveAdTextDisplay( Constants.enum_ad adName, boolean isActive) {
        String adtext = "";

        int canAdCount = _adFullManager.canShowAdCount();
        if(isActive && canAdCount > 0) {
            if(_amount_ticket_ad > 0 && _point_amount > 0) {
                adtext = "광고 보고 <font color='red'>투표권 " + _amount_ticket_ad + "장</font>과 <font color='red'> 포인트 " + FormatUtil.toPriceFormat(_point_amount) + "P</font>를 받으세요";
            } else {
                adtext = "광고 보고 <font color='red'>투표권 " + SPUtil.getInstance().getAmountTicketAd(this) + "장</font>과 <font color='red'>포인트</font>를 받으세요";
            }


        } else if(canAdCount < 1){
            adtext = "광고 보고 투표권 " + SPUtil.getInstance().getAmountTicketAd(this) + "장과 포인트 " + FormatUtil.toPriceFormat(_point_amount) + "P를 받으세요";
        }
        if(!FormatUtil.isNullorEmpty(adtext)) _txtAdDesc02.setText(Html.fromHtml(adtext));
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9922 is checked before the action type, so the video request result is
        // handled even while a login flow is marked.
        if(9922 == requestCode) {
            if(resultCode == RESULT_OK) showPopSearch();
        }
        else if(_enum_action_result_type == enum_action_result_type.kakao) {
            // For the "kakao" action the result goes to the current Kakao session instead of the
            // base class.
            Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
        }
        else if(_enum_action_result_type == enum_action_result_type.naver) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // 초기화
        _enum_action_result_type = enum_action_result_type.none;
    }

    /**
     * Marks which flow onActivityResult serves; "naver" and "payment" both fall through to the
     * base class.
     */
    public enum enum_action_result_type {
        none,
        kakao,
        naver,
        payment
    }

}
