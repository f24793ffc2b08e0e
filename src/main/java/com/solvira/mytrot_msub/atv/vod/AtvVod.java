/*
 * Plays a stored list of YouTube videos with play, pause, previous, next, shuffle and repeat
 * controls, and a list that highlights the current row. The list is read from shared preferences,
 * and an intent extra picks the starting row. The static _current_position is the shared index
 * that the buttons, row clicks, moveCurrentPosition and playCurrentVod all read and write.
 * playCurrentVod loads the video and repaints the rows, then reports play start to the server and
 * may arm a timer that requests a viewing point; play end is reported before switching or leaving.
 * Depending on stored settings, an ad dialog or interstitial is shown on opening, and closing it
 * starts playback.
 */
package com.solvira.mytrot_msub.atv.vod;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertAd;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.VodBindUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements GListView.IMakeView so the list calls makeView to build each row.
 */
public class AtvVod extends YouTubeBaseActivity implements GListView.IMakeView {

    /**
     * Repeat modes cycled by the play-all button. Only vod_repeat changes behaviour, in
     * moveCurrentPosition, and only when force is false.
     */
    public enum enum_play_type {
        none, circle_repeat, vod_repeat
    }

    /**
     * Shuffle state toggled by the random button; random makes moveCurrentPosition pick any index
     * instead of stepping.
     */
    public enum enum_random_type {
        none, random
    }

    /**
     * True once play start has been reported for the current video (set in the delayed task of
     * playCurrentVod), false again after callApi_artistvod_play_end; previous, next and row clicks
     * report play end only while it is true.
     */
    public boolean _isCallStart = false;

    public ImageButton _btnPlayAll = null;
    public ImageButton _btnPlayBefore = null;
    public ImageButton _btnPause = null;
    public ImageButton _btnPlay = null;
    public ImageButton _btnPlayNext = null;
    public ImageButton _btnPlayRandom = null;
    /**
     * Static, so the repeat and shuffle choices outlive this activity instance and carry into the
     * next opening while the process lives.
     */
    public static enum_play_type _enum_play_type = enum_play_type.none;
    public static enum_random_type _enum_random_type = enum_random_type.none;

    public YouTubePlayerView _viewYoutube = null;
    public YouTubePlayerView _youtube = null;
    /**
     * Set only in the successful initialization callback; until then play, pause and row clicks do
     * nothing and playCurrentVod skips loading.
     */
    public YouTubePlayer _youTubePlayer = null;
    public GListView _list = null;
    /**
     * Playlist rows; each carries youtube_id, a vod_no_col_name naming which key holds its number,
     * and an is_play flag written by playCurrentVod.
     */
    public JSONArray _jsonVodList;
    public VodBindUtil _vodBindUtil = null;
    /**
     * Main-thread handler that owns the pending viewing-point task, so it can be cancelled for
     * each new video and in onPause.
     */
    public Handler _handler = new Handler();
    public InterstitialAd _interstitialAd;
    public WindowManager.LayoutParams params;
    /**
     * Static index into _jsonVodList of the current video, -1 before any match. It can step past
     * the end or below zero and is then corrected by moveCurrentPosition or playCurrentVod.
     */
    public static int _current_position = -1;
    /**
     * Posted by playCurrentVod 15 to 29 seconds after a video loads when SPU_K_USE_AD_YOUTUBE is
     * Y; asks the server to credit a viewing point for the current video and shows the server's
     * message.
     */
    public Runnable _runnablePointVod = new Runnable() {
        @Override
        public void run() {
            try {
                // A paused player earns nothing; if the player is not set yet, the request still
                // goes out.
                if (_youTubePlayer != null) {
                    if (_youTubePlayer.isPlaying() == false) {
                        return;
                    }
                }
                int vod_no = getVodNo();
                // Users holding the ad-remove item never send this request.
                if (SPUtil.getInstance().getIsHaveAdRemoveItem(AtvVod.this))
                    return;
                Call<JsonObject> call = APIClient
                        .getClient()
                        .create(APIInterface.class)
                        .point_vod_point(
                                SPUtil.getInstance().getUserNoEnc(AtvVod.this),
                                vod_no
                        );
                call.enqueue(new CustomJsonHttpResponseHandler(AtvVod.this, call.toString()){
                    @Override
                    public void onResponse(int statusCode, String statusMessage, JSONObject responseObject) {
                        String msg = statusMessage;
                        // The server message is preferred; the fixed text is only the fallback
                        // toast when it is empty.
                        if (FormatUtil.isNullorEmpty(msg)) {
                            msg = "포인트가 적립되었습니다.";
                        }
                        Alert.toast(AtvVod.this, msg, 2);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_vod);

        _youtube = findViewById(R.id.viewYoutube);
        _list = findViewById(R.id.list);

        _viewYoutube = findViewById(R.id.viewYoutube);
        _btnPlayAll = findViewById(R.id.btnPlayAll);
        _btnPlayBefore = findViewById(R.id.btnPlayBefore);
        _btnPause = findViewById(R.id.btnPause);
        _btnPlay = findViewById(R.id.btnPlay);
        _btnPlayNext = findViewById(R.id.btnPlayNext);
        _btnPlayRandom = findViewById(R.id.btnPlayRandom);
        _vodBindUtil = new VodBindUtil();

        // Starts as an empty array so a failed read leaves an empty playlist rather than null.
        JSONArray vodList = new JSONArray();
        try {
            vodList = SPUtil.getInstance().readJSONArray(this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        _jsonVodList = vodList;

        // -1 when the extra is absent.
        int vod_no = getIntent().getIntExtra("EXTRAS_VOD_NO", -1);
        // Finds the row whose number matches the EXTRAS_VOD_NO extra. Each row names its own key
        // column in vod_no_col_name: "vod_no" when it equals that string, otherwise "no". With no
        // match (or -1, "from the beginning") the position stays -1, which playCurrentVod clamps
        // to 0.
        _current_position = -1;
        for (int i = 0; i < _jsonVodList.length(); i++) {
            JSONObject rowObj = MediaSessionCompat.getJSONObject(_jsonVodList, i);
            String vodNoColName = MediaSessionCompat.getString(rowObj, "vod_no_col_name");
            int _vodNo = MediaSessionCompat.getInteger(rowObj, "vod_no".equals(vodNoColName) ? "vod_no" : "no");
            if (_vodNo == vod_no) {
                _current_position = i;
                break;
            }
        }
        // From here on the list calls back into makeView for every row.
        _list.setViewMaker(R.layout.row_vod, this);
        _list.addItems(_jsonVodList);

        // Pause starts hidden; onVideoStarted swaps it in once playback really begins.
        _btnPause.setVisibility(View.GONE);

        // The icon is set here only for the none mode; other modes keep the layout's icon until
        // the play-all button is pressed.
        if (_enum_play_type == enum_play_type.none)
            _btnPlayAll.setImageResource(R.drawable._s_btn_play_none);
        _btnPlayRandom.setSelected(_enum_random_type == enum_random_type.random);

        // The opening ad runs only without the ad-remove item and with both the full-screen ad
        // setting and SPU_K_USE_AD_YOUTUBE at Y; otherwise playback depends on the player callback
        // alone.
        if (SPUtil.getInstance().getIsHaveAdRemoveItem(this) == false) {
            if (SPUtil.getInstance().getAdFullScreen(AtvVod.this).equals("Y")) {
                String useAdYoutube = SPUtil.getInstance().readString(AtvVod.this, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "N");
                if (useAdYoutube.equals("Y")) {
                    SharedPreferences _spuSysEdit = SPUtil.getInstance().getSysEdit(AtvVod.this);
                    // With the default period 10, counts 0, 10 and 20 give the interstitial and
                    // counts 1 to 9 the dialog; the count is incremented and stored afterwards, so
                    // each opening moves one step.
                    int openCount = _spuSysEdit.getInt("SPU_K_OPEN_ATV_VOD", 0);
                    int adFullScreenOpenCount = _spuSysEdit.getInt("SPU_K_OPEN_FULL_SCREEN", 10);
                    // Native ad dialog most of the time, interstitial every adFullScreenOpenCount-th opening
                    if (openCount % adFullScreenOpenCount != 0) {
                        AlertAd alertAd = new AlertAd();
                        alertAd._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which) {
                                // Closing the ad dialog resumes playback.
                                playVideo(AtvVod.this);
                            }
                        };
                        alertAd.showAlert(AtvVod.this);
                    } else {
                        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                        _interstitialAd = new InterstitialAd(this);
                        _interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        AdRequest request = new AdRequest.Builder().build();
                        // The interstitial is shown as soon as it loads, and closing it starts
                        // playback; when loading fails, nothing here calls playVideo.
                        _interstitialAd.loadAd(request);
                        _interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                _interstitialAd.show();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClosed() {
                                playVideo(AtvVod.this);
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });
                    }
                    openCount += 1;
                    SPUtil.getInstance().writeInt(this, "spu.pn.sys", "SPU_K_OPEN_ATV_VOD", openCount);
                }
            }
        }

        // Player setup is asynchronous; _youTubePlayer stays null until the success callback.
        _youtube.initialize("develop", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean bWasRestored) {
                if (player != null) {
                    _youTubePlayer = player;
                }
                // The current video is loaded only when the player was not restored.
                if (bWasRestored == false) {
                    playCurrentVod(AtvVod.this);
                }
                // This dereferences player after the null check above, so a null player would
                // throw here.
                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onLoaded(String s) {

                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {
                        // The player starts a loaded video by itself, so the buttons follow it.
                        _btnPlay.setVisibility(View.GONE);
                        _btnPause.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onVideoEnded() {

                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {

                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });

        // Resumes the loaded video; playVideo does nothing while it is already playing.
        _btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(AtvVod.this);
            }
        });
        _btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the player exists the pause button has no effect.
                if (_youTubePlayer != null) {
                    _youTubePlayer.pause();
                    _btnPlay.setVisibility(View.VISIBLE);
                    _btnPause.setVisibility(View.GONE);
                }
            }
        });
        _btnPlayBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // force=true skips the single-video repeat check, so the buttons always move even
                // in vod_repeat mode. Play end is reported first, as with the next button.
                if (_isCallStart) {
                    callApi_artistvod_play_end(getVodNo());
                }
                moveCurrentPosition(AtvVod.this, true, false);
                playCurrentVod(AtvVod.this);
            }
        });
        _btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_isCallStart) {
                    int vodNo = getVodNo();
                    callApi_artistvod_play_end(vodNo);
                }

                // Under shuffle this picks a random row rather than the following one.
                moveCurrentPosition(AtvVod.this, true, true);
                playCurrentVod(AtvVod.this);
            }
        });
        _btnPlayRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state drives the static mode, which is derived from it
                // after each toggle.
                _btnPlayRandom.setSelected(!_btnPlayRandom.isSelected());
                if (_btnPlayRandom.isSelected()) {
                    _enum_random_type = enum_random_type.random;
                    Alert.toast(AtvVod.this, "셔플을 사용합니다.", 1);
                } else {
                    _enum_random_type = enum_random_type.none;
                    Alert.toast(AtvVod.this, "셔플을 사용하지 않습니다.", 1);
                }
            }

        });
        _btnPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press moves one step through none, circle_repeat, vod_repeat and back to
                // none, with matching icon and toast.
                if (_enum_play_type == enum_play_type.none) {
                    _enum_play_type = enum_play_type.circle_repeat;
                    _btnPlayAll.setImageResource(R.drawable._s_btn_play_all);
                    Alert.toast(AtvVod.this, "전체 음악을 반복합니다.", 1);
                } else if (_enum_play_type == enum_play_type.circle_repeat) {
                    _enum_play_type = enum_play_type.vod_repeat;
                    _btnPlayAll.setImageResource(R.drawable._s_btn_play_one);
                    Alert.toast(AtvVod.this, "현재 음악을 반복합니다.", 1);
                } else if (_enum_play_type == enum_play_type.vod_repeat) {
                    _enum_play_type = enum_play_type.none;
                    _btnPlayAll.setImageResource(R.drawable._s_btn_play_none);
                    Alert.toast(AtvVod.this, "반복을 사용하지 않습니다.", 1);
                }
            }
        });

        params = getWindow().getAttributes();
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, final int position, View item, ViewGroup parent) {
        JSONObject obj = adapter.getItem(position);
        // The last argument is true when SPU_K_USE_AD_YOUTUBE is not Y.
        _vodBindUtil.setViewEvent(
                AtvVod.this,
                obj,
                _jsonVodList,
                item,
                position,
                _list.getAdapter(),
                _current_position,
                !SPUtil.getInstance().readString(AtvVod.this, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "N").equals("Y"
                ));
        View rowLayout = item.findViewById(R.id.baseRowVod);
        // N gets the white background and any other non-empty value gets play_row; playCurrentVod
        // keeps exactly one row at Y.
        String isPlay = MediaSessionCompat.getString(obj, "is_play", "N");
        if (!FormatUtil.isNullorEmpty(isPlay)) {
            if (isPlay.equals("N"))
                rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
            else
                rowLayout.setBackgroundColor(getResources().getColor(R.color.play_row));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until the player is ready; position is the row index captured
                // when this view was built.
                if (_youTubePlayer != null) {
                    if (_isCallStart) {
                        callApi_artistvod_play_end(getVodNo());
                    }
                    _current_position = position;
                    playCurrentVod(AtvVod.this);
                }
            }
        });

        return item;
    }

    @Override
    public void onBackPressed() {
        // A visible play button means nothing is playing, so play end is reported and the activity
        // closes at once; while playing, a confirm dialog asks first.
        if (_btnPlay.getVisibility() == View.VISIBLE) {
            int vodNo = getVodNo();
            callApi_artistvod_play_end(vodNo);
            finish();
        } else {
            String msg = getString(R.string.alert_youtube);
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which) {
                    // Only which == 1 reports play end and closes; other answers leave the
                    // activity open.
                    if (which == 1) {
                        int vodNo = getVodNo();
                        callApi_artistvod_play_end(vodNo);
                        finish();
                    }
                }
            };
            alert.showAlert(this, msg, true, new String[] {"확인", "취소"});
        }
    }

    /**
     * Resumes the player and swaps play for pause; skipped when the player is missing or already
     * playing.
     */
    private static void playVideo(AtvVod atvVod) {
        if (atvVod._youTubePlayer != null) {
            if (atvVod._youTubePlayer.isPlaying() == false) {
                atvVod._youTubePlayer.play();
                atvVod._btnPlay.setVisibility(View.GONE);
                atvVod._btnPause.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves _current_position by one step. force=false leaves it unchanged in vod_repeat mode, and
     * both callers here pass true. Shuffle overrides the direction.
     */
    private static void moveCurrentPosition(AtvVod atvVod, boolean force, boolean next) {
        if (!force) {
            if (_enum_play_type == enum_play_type.vod_repeat) {
                return;
            }
        }
        if (_enum_random_type == enum_random_type.random) {
            // An empty list leaves the position as it is, since nextInt needs a positive bound.
            int voCount = atvVod._jsonVodList.length();
            if (voCount < 1)
                return;
            // Any index from 0 to count-1, possibly the current one again.
            _current_position = new Random().nextInt(voCount);
        } else if (next) {
            _current_position++;
        } else {
            // Previous from the first row wraps to the last: with 5 rows, 0 becomes -1 and then 4.
            _current_position--;
            if (_current_position < 0) {
                _current_position = atvVod._jsonVodList.length() - 1;
            }
        }
    }
    /**
     * Plays the video at _current_position and then runs the follow-up steps: row highlight,
     * scroll, start report and point timer.
     */
    private static void playCurrentVod(final AtvVod atvVod) {

        String youtubeId = "";
        try {
            int maxPosition = atvVod._jsonVodList.length();
            // With an empty list youtubeId stays "" and the row lookup below still runs with the
            // current position; any exception from that is swallowed by the catch at the end.
            if (maxPosition < 1) {

            } else {
                // An index outside 0..length-1 wraps to the first row: stepping past the last item
                // with next (moveCurrentPosition) lands here, which is how "next" from the end
                // returns to the start.
                if (_current_position < 0 || _current_position >= maxPosition) {
                    _current_position = 0;
                }
                JSONObject obj = MediaSessionCompat.getJSONObject(atvVod._jsonVodList, _current_position);
                youtubeId = MediaSessionCompat.getString(obj, "youtube_id");
            }

            // Starts at 0 ms, so a revisited video plays from the beginning.
            if (atvVod._youTubePlayer != null)
                atvVod._youTubePlayer.loadVideo(youtubeId, 0);

            // Clearing every row first leaves exactly one row at Y, which makeView turns into the
            // highlight after notifyDataSetChanged.
            for (int i = 0; i < atvVod._jsonVodList.length(); i++) {
                JSONObject rowObj = MediaSessionCompat.getJSONObject(atvVod._jsonVodList, i);
                MediaSessionCompat.puts(rowObj, "is_play", "N");
            }

            JSONObject rowObj = MediaSessionCompat.getJSONObject(atvVod._jsonVodList, _current_position);
            MediaSessionCompat.puts(rowObj, "is_play", "Y");
            atvVod._list.getAdapter().notifyDataSetChanged();

            // Scrolling waits 200 ms after notifyDataSetChanged; lists under 20 rows scroll
            // smoothly, and longer ones jump straight to the row.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (atvVod._list.getCountAll() < 20) {
                        atvVod._list.smoothScrollToPositionFromTop(_current_position, 0);
                    } else {
                        atvVod._list.setSelection(_current_position);
                    }
                }
            }, 200);

            // Play start is reported 400 ms later and only for logged-in users; getVodNo reads
            // _current_position at that moment, so it names whichever row is current then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SPUtil.getInstance().getIsLogin(atvVod)) {
                        int vodNo = atvVod.getVodNo();
                        Call<JsonObject> call = APIClient.getClient()
                                .create(APIInterface.class)
                                .artistvod_play_start(
                                        SPUtil.getInstance().getUserNoEnc(atvVod),
                                        vodNo
                                );
                        call.enqueue(new CustomJsonHttpResponseHandler(atvVod, call.toString()){
                            @Override
                            public void onResponse(int statusCode, String statusMessage, JSONObject responseObject) {
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                            }
                        });
                        // Set right after enqueueing rather than on the response, so a later
                        // switch reports play end even if the start request failed.
                        atvVod._isCallStart = true;
                    }
                }
            }, 400);

            // When SPU_K_USE_AD_YOUTUBE is Y, the point task is re-armed for every video played.
            String ad_use = SPUtil.getInstance().readString(atvVod, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "N");
            if (ad_use.equals("Y")) {
                Random rand = new Random();
                // nextInt(30) gives 0 to 29, and values under 15 are raised to 15, so the delay is
                // 15 to 29 seconds with 15 the most likely: 7 becomes 15000 ms and 22 becomes
                // 22000 ms.
                int random = rand.nextInt(30);
                if (random < 15)
                    random = 15;
                random *= 1000;
                if (atvVod._handler != null && atvVod._runnablePointVod != null) {
                    // Removing first keeps one pending point task at most, so switching videos
                    // restarts the wait instead of stacking requests.
                    atvVod._handler.removeCallbacks(atvVod._runnablePointVod);
                    atvVod._handler.postDelayed(atvVod._runnablePointVod, random);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rows are rebound so makeView runs again under the new configuration.
        if (_list != null) {
            if (_list.getAdapter() != null)
                _list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on only while the full-screen ad setting is Y; onPause and onDestroy
        // clear the flag under the same test.
        if (SPUtil.getInstance().getAdFullScreen(this).equals("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SPUtil.getInstance().getAdFullScreen(this).equals("Y")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels the pending point task and pauses playback, swapping the
        // buttons back to play.
        if (_runnablePointVod != null && _handler != null) {
            _handler.removeCallbacks(_runnablePointVod);
        }
        if (_youTubePlayer != null) {
            if (_youTubePlayer.isPlaying()) {
                _youTubePlayer.pause();
                _btnPlay.setVisibility(View.VISIBLE);
                _btnPause.setVisibility(View.GONE);
            }
        }
        if (SPUtil.getInstance().getAdFullScreen(this).equals("Y")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reports that the given video stopped; the response is ignored and _isCallStart is cleared at
     * once, whatever the outcome.
     */
    public final void callApi_artistvod_play_end(int vodNo) {
        Call<JsonObject> call = APIClient.getClient()
                .create(APIInterface.class)
                .artistvod_play_end(
                        SPUtil.getInstance().getUserNoEnc(AtvVod.this),
                        vodNo
                );
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()){
            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject responseObject) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
        _isCallStart = false;
    }

    /**
     * Returns the number of the row at _current_position, using the same key-column choice as the
     * search in onCreate.
     */
    public final int getVodNo() {
        JSONObject obj = MediaSessionCompat.getJSONObject(_jsonVodList, _current_position);
        int vodNo = MediaSessionCompat.getInteger(obj, "vod_no".equals(MediaSessionCompat.getString(obj, "vod_no_col_name")) ? "vod_no" : "no");
        return vodNo;
    }
}
