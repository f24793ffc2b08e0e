/*
 * Shows a ranked list of artists the user can vote for, above a header with the user's vote
 * tickets and points, sort and gender pickers, a favorite-pinning toggle and a button for a
 * full-screen reward ad. init restores the saved sort, gender and favorite choices, then
 * callApi_artist_vote_listing loads the rows and, once they arrive, chains a ticket-info request
 * whose result goes to setMyVoteCountPoint. makeView binds each row, places banner ads at fixed
 * offsets, and on tap sends a vote, then raises the row's counters and lowers the stored ticket
 * count locally. The fields _vote_cnt, _amount_ticket_ad and _point_amount are shared by the
 * network callbacks, the ad manager listener and the header text. A Handler refreshes the header
 * after each resume, and a CountDownTimer reloads ads while none is ready.
 */
package com.solvira.mytrot_msub.frg.vote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.Constants;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertAction;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements GListView.IMakeView so that the list calls makeView to bind each row of the row_vote
 * layout; all state lives in public fields that the callbacks below read and write.
 */
@SuppressLint("ValidFragment")
public class FrgVote extends FrgBase implements GListView.IMakeView {
    /**
     * Holds the artist rows plus the header view; set in findView and used by every listing,
     * refresh and vote callback.
     */
    public GListView _list = null;
    public View _header = null;
    /**
     * Header line with the ticket and point totals, written only by setMyVoteCountPoint.
     */
    public TextView _txtTicket = null;
    /**
     * Header area whose tap opens the full-screen ad through _adFullManager.
     */
    public View _baseAd = null;
    public TextView _txtAdDesc01 = null;
    /**
     * Second ad line, rebuilt by setActiveAdTextDisplay from the reward amounts and the number of
     * ads ready.
     */
    public TextView _txtAdDesc02 = null;

    /**
     * Its selected state is the "pin my favorite" flag: saved to preferences on tap and read again
     * by the listing response to decide on pinning.
     */
    public Button _btnCheckFavorite = null;
    /**
     * Shows the label of the current sort period and opens the period picker when tapped.
     */
    public TextView _txtSeq = null;
    public TextView _txtGender = null;

    /**
     * Tickets granted per ad. It starts at 1 and is replaced only by positive values from the ad
     * manager or by the value in each listing response, and is then saved to preferences.
     */
    public int _amount_ticket_ad = 1;
    /**
     * Points granted per ad, updated the same way as _amount_ticket_ad.
     */
    public double _point_amount = 1.0;

    @SuppressLint("ValidFragment")
    public FrgVote() {
    }

    @Override
    public void setView() {
        // Uses the shared artist list layout; the vote-specific parts come from the header and row
        // layouts inflated later.
        setView(R.layout.frg_artist);
    }

    @Override
    public void findView() {
        // Must run before configureListener and init, which dereference every view found here
        // without null checks.
        _list = (GListView) findViewById(R.id.list);

        {
            // The header is inflated separately and attached to the list so it scrolls with the
            // rows.
            _header = MediaSessionCompat.inflate(getContext(), R.layout.header_vote, null);
            _list.addHeaderView(_header);

            // Header children are looked up on _header because they sit inside the inflated
            // header, not directly in the fragment layout.
            _txtTicket = (TextView)_header.findViewById(R.id.txtTicket);
            _baseAd = _header.findViewById(R.id.baseAd);
            _txtAdDesc01 = (TextView)_header.findViewById(R.id.txtAdDesc01);
            _txtAdDesc02 = (TextView)_header.findViewById(R.id.txtAdDesc02);
            _btnCheckFavorite = (Button)_header.findViewById(R.id.btnCheckFavorite);
            _txtSeq = (TextView)_header.findViewById(R.id.txtSeq);
            _txtGender = (TextView)_header.findViewById(R.id.txtGender);
        }
    }

    @Override
    public void configureListener() {
        // Gets callbacks from the full-screen ad manager: one for ad availability changes and one
        // with the user info and reward amounts after an ad is handled.
        _adFullManager.listener(new InterfaceSet.OnAdFullManagerListener(){
            @Override
            public void setActiveAdText(Constants.enum_ad adName, boolean isActive) {
                // Forwards availability changes so the ad description always reflects the current
                // ad count.
                setActiveAdTextDisplay(adName, isActive);
            }

            @Override
            public void setVotePointSync(final JSONObject userInfo, int amount_ticket_ad, double point_amount) {
                // A zero or negative amount keeps the previous value, so a partial sync never
                // clears a known reward.
                if (amount_ticket_ad > 0) {
                    _amount_ticket_ad = amount_ticket_ad;
                }

                if (point_amount > 0) {
                    _point_amount = point_amount;
                }

                // Header views are touched only on the UI thread because this callback may arrive
                // on another thread; the two fields above are assigned on the caller's thread
                // first.
                getMyActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setMyVoteCountPoint(userInfo);
                        SPUtil.getInstance().writeInt(getContext(), "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", _amount_ticket_ad);
                        // The double is converted to float through its string form, e.g. 1.5
                        // becomes "1.5" and then 1.5f.
                        SPUtil.getInstance().writeFloat(getContext(), "spu.pn.sys", "SPU_K_AD_POINT_AMOUNT", Float.valueOf(String.valueOf(_point_amount)));
                    }
                });
                // An immediate message makes the handler re-read the stored user info and rebuild
                // the ad text; before the first onResume the handler is null and this step is
                // skipped.
                if (_handlerTimer != null) {
                    _handlerTimer.sendEmptyMessageDelayed(0, 0);
                }
            }
        });

        _btnCheckFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the pin state, saves it, and only then checks for a favorite artist, so
                // the saved flag stays on even when the alert below is shown.
                _btnCheckFavorite.setSelected(!_btnCheckFavorite.isSelected());

                boolean checked = _btnCheckFavorite.isSelected();
                SPUtil.getInstance().writeBoolean(getContext(), "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_VOTE", checked);

                JSONObject objUser = SPUtil.getInstance().getUserInfo(getContext());
                int artist_no = MediaSessionCompat.getInteger(objUser, "artist_no");

                // An artist_no below 1 means no favorite has been chosen; the user is told where
                // to set one and the list is not reloaded.
                if (artist_no < 1) {
                    new Alert().showAlert(getContext(), "더보기 화면에서 최애 가수를 설정해주세요.");

                    return;
                }
                // Reloads from the first page so that the pinned row appears or disappears at
                // once.
                callApi_artist_vote_listing(true);
            }
        });

        _txtSeq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker order matches the sort keys below: weekly, monthly, cumulative.
                final String[] items = { "주간", "월간", "누적" };

                Alert alert = new Alert();
                alert.listener(new InterfaceSet.OnCloseListener() {
                    public void onClose(DialogInterface dialog, int which) {
                        // Picker index 0, 1 and 2 map to the three count fields; any other index
                        // reloads with the sort left unchanged.
                        if (which == 0) {
                            setBtnTab("vote_cnt_week");
                        }
                        else if (which == 1) {
                            setBtnTab("vote_cnt_month");
                        }
                        else if (which == 2) {
                            setBtnTab("vote_cnt");
                        }
                        callApi_artist_vote_listing(true);
                    }
                });
                alert.showSeletItem(getContext(), items);
            }
        });
        _txtGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 clears the filter (empty gender means all), 1 selects "M" and 2 selects
                // "F".
                final String[] items = { "전체성별", "남자", "여자" };

                Alert alert = new Alert();
                alert.listener(new InterfaceSet.OnCloseListener() {
                    public void onClose(DialogInterface dialog, int which) {
                        if (which == 0) {
                            setBtnTab_Gender("");
                        }
                        else if (which == 1) {
                            setBtnTab_Gender("M");
                        }
                        else if (which == 2) {
                            setBtnTab_Gender("F");
                        }

                        // Reloads from the first page whenever a picker closes, even when the
                        // choice did not change.
                        callApi_artist_vote_listing(true);
                    }
                });
                alert.showSeletItem(getContext(), items);
            }
        });

        _baseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full-screen ad; the resulting rewards come back through
                // setVotePointSync above.
                _adFullManager.show(getAdSizeInfo());
            }
        });
    }

    @Override
    public void init() {
        // Sets the fixed first ad line; the second line is filled by setActiveAdTextDisplay at the
        // end of init.
        _txtAdDesc01.setText("투표권 & 포인트 무료 충전");

        // Restores the saved sort and gender, defaulting to the monthly count and no gender
        // filter.
        String sSeq = SPUtil.getInstance().readString(getContext(), "spu.pn.sys", "SPU_K_RANK_SEQ", "vote_cnt_month");
        String sGender = SPUtil.getInstance().readString(getContext(), "spu.pn.sys", "SPU_K_RANK_GENDER", "");

        // Both setters run before the listing request because the request reads _sort and _gender.
        setBtnTab(sSeq);
        setBtnTab_Gender(sGender);

        // Registers this class as the row builder before any data arrives, so every added item is
        // bound by makeView.
        _list.setViewMaker(R.layout.row_vote, this);
        boolean isChecked = SPUtil.getInstance().getCheckedFavoriteVote(getContext());
        // Restores the pin flag before loading, since the listing response reads the button's
        // selected state.
        _btnCheckFavorite.setSelected(isChecked);

        // Loads the first page; the ticket header is filled once this response chains its
        // ticket-info request.
        callApi_artist_vote_listing(true);

        // Passes true so that reward amounts are shown whenever at least one ad is ready.
        setActiveAdTextDisplay(Constants.enum_ad.none, true);
    }

    /**
     * _sort is both the sort key sent to the server and the row field makeView reads for the
     * displayed count. An unknown key is still stored and saved, but the label keeps its old text.
     */
    public final void setBtnTab(String tab) {
        _sort = tab;

        if (_sort.equals("vote_cnt_week")) {
            _txtSeq.setText("주간");
        }
        else if (_sort.equals("vote_cnt_month")) {
            _txtSeq.setText("월간");
        }
        else if (_sort.equals("vote_cnt")) {
            _txtSeq.setText("누적");
        }
        // Saved on every call so the next init restores the same period.
        SPUtil.getInstance().writeString(getContext(), "spu.pn.sys", "SPU_K_RANK_SEQ", tab);
    }

    /**
     * Stores the gender filter sent with the listing request; an unknown value is stored and saved
     * without changing the label.
     */
    public final void setBtnTab_Gender(String gender) {
        _gender = gender;

        if (_gender.equals("")) {
            _txtGender.setText("전체성별");
        }
        else if (_gender.equals("M")) {
            _txtGender.setText("남자");
        }
        else if (_gender.equals("F")) {
            _txtGender.setText("여자");
        }
        SPUtil.getInstance().writeString(getContext(), "spu.pn.sys", "SPU_K_RANK_GENDER", gender);
    }

    /**
     * Paging cursor sent with the listing request: -1 asks for the start and a non-empty response
     * replaces it with the server's last_no.
     */
    public int _last_no = -1;
    /**
     * Placeholder defaults; init replaces both with the saved or default choices before the first
     * request.
     */
    public String _sort = "vote_cnt";
    public String _gender = "";

    /**
     * Loads the ranking for the current sort and gender, optionally pins the favorite artist,
     * saves the reward amounts from the response, and then fetches the ticket info for the header.
     */
    public final void callApi_artist_vote_listing(final boolean isClear) {
        // Every call in this class passes true, so each load starts from the first page.
        if (isClear == true) {
            _last_no = -1;
        }

        // The page size of 99999 asks for the whole ranking in a single response.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_vote_listing(SPUtil.getInstance().getUserNoEnc(getContext()), 99999, _last_no, _sort, _gender);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            // A failed request is ignored and the list keeps the rows it already shows.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
            @Override
            public void onResponse(int rst, String msg, JSONObject objResult) {
                try {
                    JSONObject data = MediaSessionCompat.getJSONObject(objResult, "data");
                    JSONArray ar = MediaSessionCompat.getJSONArray(data, "list_data");

                    // Old rows are cleared only once the new data arrives, so the list is not
                    // blanked while the request is pending.
                    if (isClear == true) {
                        _list.removeAll();
                    }

                    // An empty response keeps the previous cursor.
                    if (ar.length() > 0) {
                        _last_no = MediaSessionCompat.getInteger(data, "last_no");
                    }

                    // Rank is the position within this response plus one, e.g. the third element
                    // gets rank 3; makeView prints it before the name.
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject art = MediaSessionCompat.getJSONObject(ar, i);
                        MediaSessionCompat.puts(art, "rank", (i+1));
                    }

                    // Without pinning, the server's order is shown as is.
                    JSONArray resultJsA = ar;

                    boolean isChecked = _btnCheckFavorite.isSelected();

                    {
                        JSONObject objUser = SPUtil.getInstance().getUserInfo(getContext());
                        int artist_no = MediaSessionCompat.getInteger(objUser, "artist_no");

                        // The favorite artist is additionally pinned to the top of the list
                        if (isChecked == true && artist_no > 0) {
                            // Every item is appended in order, and the favorite is also inserted
                            // at the front when it is not already first. With [A, B, C] and C as
                            // favorite the result is [C, A, B, C]; both C rows are the same
                            // object, so both show rank 3 and any vote update applies to both.
                            ArrayList<JSONObject> objAr = new ArrayList<JSONObject>();

                            for (int i = 0; i < ar.length(); i++) {
                                JSONObject art = MediaSessionCompat.getJSONObject(ar, i);
                                int no = MediaSessionCompat.getInteger(art, "no");

                                objAr.add(art);

                                if (i <= 0) {
                                    continue;
                                }
                                if (artist_no == no) {
                                    objAr.add(0, art);
                                }
                            }

                            // The ordered list is copied into a new JSONArray because addItems
                            // takes one.
                            resultJsA = new JSONArray();

                            for (int i = 0; i < objAr.size(); i++) {
                                resultJsA.put(i, objAr.get(i));
                            }
                        }
                    }

                    _list.addItems(resultJsA);

                    // Missing fields keep the amounts held before, which are saved again.
                    _amount_ticket_ad = MediaSessionCompat.getInteger(data, "amount_ticket_ad", _amount_ticket_ad);
                    _point_amount = MediaSessionCompat.getDouble(data, "point_amount", _point_amount);

                    // The current amounts are saved after every load, whether they came from this
                    // response or were kept from before.
                    SPUtil.getInstance().writeInt(getContext(), "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", _amount_ticket_ad);
                    SPUtil.getInstance().writeFloat(getContext(), "spu.pn.sys", "SPU_K_AD_POINT_AMOUNT", Float.valueOf(String.valueOf(_point_amount)));

                    {
                        // With false, the ad text changes only when no ad is ready; otherwise the
                        // previous text stays.
                        setActiveAdTextDisplay(Constants.enum_ad.none, false);

                        // The ticket info is requested only after the list has loaded, and its
                        // result drives the header through setMyVoteCountPoint.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_my_vote_ticket_info(SPUtil.getInstance().getUserNoEnc(getContext()));
                        // The progress dialog is dismissed on both failure and response.
                        final Dialog dialog = MediaSessionCompat.show(getContext(), null);

                        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                MediaSessionCompat.dismiss(dialog);
                            }
                            @Override
                            public void onResponse(int rst, String msg, JSONObject objResult) {
                                try {
                                    MediaSessionCompat.dismiss(dialog);
                                    // A nonzero code with a message shows that message and stops;
                                    // a nonzero code with an empty message continues as a success.
                                    if (rst != 0 && !FormatUtil.isNullorEmpty(msg)) {
                                        new Alert().showAlert(getContext(), msg);
                                        return;
                                    }

                                    JSONObject data = MediaSessionCompat.getJSONObject(objResult, "data");
                                    setMyVoteCountPoint(data);
                                    return;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // A parse error is only printed, so the list may already be cleared or partly
                    // filled when it happens.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void refresh() {
        try {
            if (_list != null) {
                // Clears the rows at once and resets the cursor; the reload below resets the
                // cursor again and clears once more when its response arrives.
                _list.removeAll();
            }
            _last_no = -1;
            callApi_artist_vote_listing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {
        final JSONObject data = adapter.getItem(position);

        CircleImageView imgProfile = (CircleImageView)convertView.findViewById(R.id.imgProfile);
        TextView txtArtist = (TextView)convertView.findViewById(R.id.txtArtist);
        TextView txtVoteCount = (TextView)convertView.findViewById(R.id.txtVoteCount);
        TextView txtMyCount = (TextView)convertView.findViewById(R.id.txtMyCount);

        final String name = MediaSessionCompat.getString(data, "name");
        String img = MediaSessionCompat.getStringUrl(data, "pic");
        final int no = MediaSessionCompat.getInteger(data, "no", 0);
        // The total is read from the field named by the current sort, e.g. with vote_cnt_week the
        // row shows its weekly count.
        int vote_cnt = MediaSessionCompat.getInteger(data, _sort, 0);
        int my_vote_cnt = MediaSessionCompat.getInteger(data, "my_vote_cnt", 0);
        int rank = MediaSessionCompat.getInteger(data, "rank", 0);

        // Produces text like "3. name" from the rank set in the listing response.
        txtArtist.setText(rank + ". " + name);
        txtVoteCount.setText(FormatUtil.toPriceFormat(vote_cnt));
        txtMyCount.setText(FormatUtil.toPriceFormat(my_vote_cnt));

        // The picture is loaded only when a URL is present, with a placeholder while it loads.
        if (!FormatUtil.isNullorEmpty(img)) {
            Picasso.with(getContext()).load(img).fit().placeholder(R.drawable.img_noimg).into(imgProfile, null);
        }

        final ImageView imgAd = (ImageView)convertView.findViewById(R.id.imgAd);
        View baseAdHouse = convertView.findViewById(R.id.baseAdHouse);

        final View adViewBody = convertView.findViewById(R.id.adViewBody);
        AdView adView = (AdView)convertView.findViewById(R.id.adView);
        WebView webView = (WebView)convertView.findViewById(R.id.webView);

        // Row views are reused, so the house banner is hidden first and shown again only on the
        // rows that need it.
        baseAdHouse.setVisibility(View.GONE);

        // Every 24 rows: house banner at offset 2, AdMob banner at offset 14
        int adPosition = position % 24;

        // Worked cases: position 26 gives 2 and a house banner, position 38 gives 14 and an AdMob
        // banner, position 40 gives 16 and no ad.
        if (adPosition == 2 || adPosition == 14) {
            // Users holding the ad-removal item never see row banners.
            if(SPUtil.getInstance().getIsHaveAdRemoveItem(getContext()) == true) {
                adViewBody.setVisibility(View.GONE);
            }
            else {
                // Row banners appear only when the stored full-screen flag is "Y"; any other value
                // hides them.
                if (SPUtil.getInstance().getAdFullScreen(getContext()).equals("Y") == true) {
                    if (adPosition == 2) {
                        JSONArray arBanner = SPUtil.getInstance().getListBanner(getContext());
                        // Rotate the banner list: move the first banner to the end
                        if (arBanner.length() > 1) {
                            JSONObject item = MediaSessionCompat.getJSONObject(arBanner, 0);
                            // With [A, B, C], idx is 3 and remove(3) finds no element there,
                            // put(3, A) appends to give [A, B, C, A], and remove(0) leaves [B, C,
                            // A]. The list is saved, so each bind of an offset-2 row advances to
                            // the next banner.
                            int idx = arBanner.length();
                            try {
                                arBanner.remove(idx);
                                arBanner.put(idx, item);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            arBanner.remove(0);
                            SPUtil.getInstance().setListBanner(getContext(), arBanner);
                        }
                        // The first banner after rotation is the one shown; with a single banner
                        // no rotation happens and it is shown every time.
                        final JSONObject objBanner = MediaSessionCompat.getJSONObject(arBanner, 0);
                        String img_url = MediaSessionCompat.getStringUrl(objBanner, "img_url");
                        final String click_url = MediaSessionCompat.getStringUrl(objBanner, "click_url");
                        final String banner_no = MediaSessionCompat.getString(objBanner, "no");

                        {
                            adViewBody.setVisibility(View.VISIBLE);

                            // Shows the house banner image and hides the AdMob and web views that
                            // share the container.
                            Picasso.with(getContext()).load(img_url).fit().placeholder(R.drawable.img_noimg).into(imgAd, null);
                            baseAdHouse.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);

                            imgAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Logs the click under a key made from the banner number, then
                                    // opens the banner's link through an ACTION_VIEW intent.
                                    log_click_add_log("AH_ROW_" + banner_no);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(click_url));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                    else {
                        // Offset 14 requests a fresh AdMob ad on every bind of that row.
                        adViewBody.setVisibility(View.VISIBLE);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        adView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }
                else {
                    // With the flag not "Y", the row shows no banner.
                    adViewBody.setVisibility(View.GONE);
                }
            }
        }
        else {
            adViewBody.setVisibility(View.GONE);
        }

        // A tap on any row starts a vote for that row's artist; no is its artist number.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one ticket or fewer, a confirm dialog sends a single vote; with more, a
                // popup lets the user enter how many tickets to use.
                if (_vote_cnt <= 1) {
                    Alert alert = new Alert();
                    alert.listener(new InterfaceSet.OnCloseListener() {
                        public void onClose(DialogInterface dialog, int which) {
                            // The vote is sent only when the dialog reports button 1.
                            if (which == 1) {
                                final int vcount = 1;
                                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_do_vote(SPUtil.getInstance().getUserNoEnc(getContext()), no, vcount);
                                final Dialog progDialog = MediaSessionCompat.show(getContext(), null, false);

                                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        MediaSessionCompat.dismiss(progDialog);
                                    }
                                    @Override
                                    public void onResponse(int rst, String msg, JSONObject objResult) {
                                        try {
                                            MediaSessionCompat.dismiss(progDialog);
                                            // A nonzero code with a message is shown and stops;
                                            // otherwise the vote counts as done.
                                            if (rst != 0 && !FormatUtil.isNullorEmpty(msg)) {
                                                new Alert().showAlert(getContext(), msg);
                                                return;
                                            }

                                            // An empty server message is replaced by a local one
                                            // built from the artist name and the vote count.
                                            if (FormatUtil.isNullorEmpty(msg)) {
                                                msg = String.format("%s 님에게 투표권 %d장이 투표 되었습니다.", name, vcount);
                                            }
                                            if (!FormatUtil.isNullorEmpty(msg)) {
                                                AlertAction alert = new AlertAction();

                                                int imageRes = R.drawable.img_pop_vote_1;
                                                int minute = FormatUtil.getCurrentMinute();

                                                // The popup picture alternates by the current
                                                // minute: minute 14 shows img_pop_vote_1, minute 15
                                                // shows img_pop_vote_2.
                                                if (minute % 2 == 0) {
                                                    imageRes = R.drawable.img_pop_vote_1;
                                                }
                                                else {
                                                    imageRes = R.drawable.img_pop_vote_2;
                                                }

                                                alert.showAlertAction(getContext(), "투표 완료", msg, imageRes);
                                            }

                                            // The row is looked up again by its position at
                                            // response time, and its counters are raised in place
                                            // so no reload is needed.
                                            final JSONObject item = _list.getItem(position);

                                            {
                                                int voteCnt = MediaSessionCompat.getInteger(item, "vote_cnt", 0);
                                                int voteWeek = MediaSessionCompat.getInteger(item, "vote_cnt_week", 0);
                                                int voteMonth = MediaSessionCompat.getInteger(item, "vote_cnt_month", 0);
                                                int myVoteCnt = MediaSessionCompat.getInteger(item, "my_vote_cnt", 0);

                                                // All three period counters and the user's own count
                                                // rise together, so switching the sort shows the new
                                                // vote without reloading.
                                                MediaSessionCompat.puts(item, "vote_cnt", (voteCnt + vcount));
                                                MediaSessionCompat.puts(item, "vote_cnt_week", (voteWeek + vcount));
                                                MediaSessionCompat.puts(item, "vote_cnt_month", (voteMonth + vcount));
                                                MediaSessionCompat.puts(item, "my_vote_cnt", (myVoteCnt + vcount));

                                                try {
                                                    _list.getAdapter().notifyDataSetChanged();
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // The local ticket count drops by the votes used,
                                                // e.g. 5 tickets minus 1 leaves 4, and the new value
                                                // is written into the stored user info.
                                                _vote_cnt = _vote_cnt - vcount;
                                                JSONObject objUser = SPUtil.getInstance().getUserInfo(getContext());
                                                MediaSessionCompat.puts(objUser, "vote_cnt", _vote_cnt);
                                                SPUtil.getInstance().setUserInfo(getContext(), objUser);

                                                // Refreshes the header from the updated user info;
                                                // reaching 0 tickets can trigger the ticket reset
                                                // request there.
                                                setMyVoteCountPoint(objUser);
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });

                    final String c_name = name + " 님에게 투표하시겠습니까?";

                    alert.showAlert(getContext(), c_name, true, new String[]{ "확인", "취소" });
                }
                else {
                    // The popup's listener receives the entered ticket count as text.
                    AlertPop alertPop = new AlertPop();
                    alertPop.listener(new InterfaceSet.OnStringListener() {
                        public void onClose(DialogInterface dialog, int which, final String inputValue) {
                            if (which == 1) {
                                // The entered text is parsed into the number of tickets to send in
                                // this vote.
                                final int vcount = Integer.parseInt(inputValue);
                                // From here on the flow matches the single-vote branch, using the
                                // entered count instead of 1.
                                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_do_vote(SPUtil.getInstance().getUserNoEnc(getContext()), no, vcount);
                                final Dialog progDialog = MediaSessionCompat.show(getContext(), null, false);

                                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        MediaSessionCompat.dismiss(progDialog);
                                    }
                                    @Override
                                    public void onResponse(int rst, String msg, JSONObject objResult) {
                                        try {
                                            MediaSessionCompat.dismiss(progDialog);
                                            if (rst != 0 && !FormatUtil.isNullorEmpty(msg)) {
                                                new Alert().showAlert(getContext(), msg);
                                                return;
                                            }

                                            if (FormatUtil.isNullorEmpty(msg)) {
                                                msg = String.format("%s 님에게 투표권 %d장이 투표 되었습니다.", name, vcount);
                                            }
                                            if (!FormatUtil.isNullorEmpty(msg)) {
                                                AlertAction alert = new AlertAction();

                                                int imageRes = R.drawable.img_pop_vote_1;
                                                int minute = FormatUtil.getCurrentMinute();

                                                if (minute % 2 == 0) {
                                                    imageRes = R.drawable.img_pop_vote_1;
                                                }
                                                else {
                                                    imageRes = R.drawable.img_pop_vote_2;
                                                }

                                                alert.showAlertAction(getContext(), "투표 완료", msg, imageRes);
                                            }

                                            // The row's counters rise by the entered count, e.g.
                                            // 10 tickets add 10 to each period count and to
                                            // my_vote_cnt.
                                            final JSONObject item = _list.getItem(position);

                                            {
                                                int voteCnt = MediaSessionCompat.getInteger(item, "vote_cnt", 0);
                                                int voteWeek = MediaSessionCompat.getInteger(item, "vote_cnt_week", 0);
                                                int voteMonth = MediaSessionCompat.getInteger(item, "vote_cnt_month", 0);
                                                int myVoteCnt = MediaSessionCompat.getInteger(item, "my_vote_cnt", 0);

                                                MediaSessionCompat.puts(item, "vote_cnt", (voteCnt + vcount));
                                                MediaSessionCompat.puts(item, "vote_cnt_week", (voteWeek + vcount));
                                                MediaSessionCompat.puts(item, "vote_cnt_month", (voteMonth + vcount));
                                                MediaSessionCompat.puts(item, "my_vote_cnt", (myVoteCnt + vcount));

                                                try {
                                                    _list.getAdapter().notifyDataSetChanged();
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // For example, 12 tickets with 10 used leaves 2,
                                                // which is stored in the user info and shown in the
                                                // header.
                                                _vote_cnt = _vote_cnt - vcount;
                                                JSONObject objUser = SPUtil.getInstance().getUserInfo(getContext());
                                                MediaSessionCompat.puts(objUser, "vote_cnt", _vote_cnt);
                                                SPUtil.getInstance().setUserInfo(getContext(), objUser);

                                                setMyVoteCountPoint(objUser);
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // The popup is opened only after its listener is set, so the entered count
                    // always reaches the callback above.
                    alertPop.alertDonate(getContext(), no, name);
                }
            }
        });

        return convertView;
    }

    /**
     * Records a banner click on the server under the given key; a progress dialog covers the call
     * and is dismissed on either outcome, and the result is otherwise ignored.
     */
    private void log_click_add_log(String key) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).logClick_add_log(SPUtil.getInstance().getUserNoEnc(getContext()), key);
        final Dialog progDialog = MediaSessionCompat.show(getContext(), null);

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(progDialog);
            }
            @Override
            public void onResponse(int rst, String msg, JSONObject objResult) {
                MediaSessionCompat.dismiss(progDialog);
            }
        });
    }

    /**
     * Cached ticket count that decides the vote dialog type, drops after each vote and is replaced
     * whenever setMyVoteCountPoint gets user data.
     */
    public int _vote_cnt = 0;
    /**
     * Shows the ticket and point totals from a user or ticket-info object and asks the server to
     * reset tickets when none are left and no waiting time remains.
     */
    public final void setMyVoteCountPoint(JSONObject user) {
        double point = 0.0;
        String vote_dttm_remain = "";

        // With a null user, _vote_cnt keeps its previous value while the points shown fall back to
        // 0.
        if (user != null) {
            _vote_cnt = MediaSessionCompat.getInteger(user, "vote_cnt", 0);
            point = MediaSessionCompat.getDouble(user, "point", 0.0);
            vote_dttm_remain = MediaSessionCompat.getString(user, "vote_dttm_remain", "");
        }

        // For example, 0 tickets with "00:00:00" or an empty remaining time sends the reset
        // request, while 0 tickets with "01:20:00" sends nothing.
        if (_vote_cnt < 1 && (FormatUtil.isNullorEmpty(vote_dttm_remain) || vote_dttm_remain.equals("00:00:00"))) {
            // After a successful reset, the ticket info is fetched again and passed back into this
            // method, which repeats this check on the fresh data.
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_put_ticket_init(SPUtil.getInstance().getUserNoEnc(getContext()));
            final Dialog progDialog = MediaSessionCompat.show(getContext(), null);

            call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    MediaSessionCompat.dismiss(progDialog);
                }
                @Override
                public void onResponse(int rst, String msg, JSONObject objResult) {
                    try {
                        MediaSessionCompat.dismiss(progDialog);
                        // A failed reset with a message is reported and the follow-up ticket-info
                        // request is skipped.
                        if (rst != 0 && !FormatUtil.isNullorEmpty(msg)) {
                            new Alert().showAlert(getContext(), msg);
                            return;
                        }

                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_my_vote_ticket_info(SPUtil.getInstance().getUserNoEnc(getContext()));
                        final Dialog dialog = MediaSessionCompat.show(getContext(), null);

                        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                MediaSessionCompat.dismiss(dialog);
                            }
                            @Override
                            public void onResponse(int rst, String msg, JSONObject objResult) {
                                try {
                                    MediaSessionCompat.dismiss(dialog);
                                    if (rst != 0 && !FormatUtil.isNullorEmpty(msg)) {
                                        new Alert().showAlert(getContext(), msg);
                                        return;
                                    }

                                    JSONObject data = MediaSessionCompat.getJSONObject(objResult, "data");
                                    setMyVoteCountPoint(data);
                                    return;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The header text is written right away from the current values and written again when any
        // of the requests above completes.
        _txtTicket.setText("투표권 : " + FormatUtil.toPriceFormat(_vote_cnt) + "장 | 포인트 : " + FormatUtil.toPriceFormat(point) + " P");
    }

    /**
     * Created once in onResume; each message reloads the header and ad text from the stored user
     * info.
     */
    public Handler _handlerTimer = null;
    /**
     * Delay in milliseconds before the header refresh after each resume.
     */
    public int _timerInterval = 1000;
    /**
     * Four-hour timer that checks for ready ads every 30 seconds; it lives until onDestroyView.
     */
    public CountDownTimer _timer = null;

    @Override
    public void onResume() {
        super.onResume();

        if (_handlerTimer == null) {
            // Handler() binds to the looper of the thread running onResume, so handleMessage runs
            // on the UI thread.
            _handlerTimer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    JSONObject objUser = SPUtil.getInstance().getUserInfo(getContext());
                    setMyVoteCountPoint(objUser);
                    setActiveAdTextDisplay(Constants.enum_ad.none, true);
                }
            };
        }

        if (_handlerTimer != null) {
            // One message per resume; the handler does not post again, so this is a single refresh
            // and not a repeating tick.
            _handlerTimer.sendEmptyMessageDelayed(0, _timerInterval);
        }

        if (_timer == null) {
            // 1000 * 60 * 60 * 4 is 14,400,000 ms, and with ticks every 30,000 ms that gives about
            // 480 checks.
            _timer = new CountDownTimer(1000 * 60 * 60 * 4, 1000 * 30) {
                public void onTick(long millisUntilFinished) {
                    // Ads are reloaded only when none is ready to show.
                    if (_adFullManager != null && _adFullManager.canShowAdCount() < 1) {
                        _adFullManager.initAd(Constants.enum_ad.none);
                    }
                }

                public void onFinish() {
                }
            };

            // The timer starts 5 seconds later, and the null check skips the start if
            // onDestroyView cleared it in the meantime.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (_timer != null) {
                        _timer.start();
                    }
                }
            }, 1000 * 5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (_handlerTimer != null) {
            // Drops any pending header refresh so it never runs while paused; the ad timer keeps
            // running.
            _handlerTimer.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (_timer != null) {
            // Cancels the timer and clears it, so the next onResume builds and starts a new one.
            _timer.cancel();
            _timer = null;
        }
    }

    /**
     * Rebuilds the second ad line from the reward amounts and the number of ads ready. It does
     * nothing without an ad manager and leaves the text as it is when no case matches.
     */
    public final void setActiveAdTextDisplay(Constants.enum_ad adName, boolean isTicketCheck) {
        if (_adFullManager == null) {
            return;
        }
        int adCount = _adFullManager.canShowAdCount();

        String st = "";

        // For example, with 3 ads ready, a check request and amounts 1 and 10.0, the line shows 1
        // ticket and 10 points in red.
        if ((isTicketCheck == true) && adCount > 0) {
            if (_amount_ticket_ad > 0 && _point_amount > 0) {
                st = "광고 보고 <font color='red'>투표권 "+_amount_ticket_ad+"장</font>과 <font color='red'> 포인트 "+FormatUtil.toPriceFormat(_point_amount)+"P</font>를 받으세요";
            }
            else {
                // When either amount is not positive, the ticket count comes from the stored
                // setting and the points are named without a number.
                st = "광고 보고 <font color='red'>투표권 "+SPUtil.getInstance().getAmountTicketAd(getContext())+"장</font>과 <font color='red'>포인트</font>를 받으세요";
            }
        }
        else if (adCount < 1) {
            // With no ad ready, a plain line without colors is shown, using the stored ticket
            // amount and the current point amount.
            st = "광고 보고 투표권 " + SPUtil.getInstance().getAmountTicketAd(getContext()) + "장과 포인트 " + FormatUtil.toPriceFormat(_point_amount) + "P를 받으세요";
        }

        // An empty string occurs only when the check flag is false and ads are ready; the previous
        // text then stays.
        if (FormatUtil.isNullorEmpty(st) == false) {
            // Html.fromHtml renders the font color tags as red spans.
            _txtAdDesc02.setText(Html.fromHtml(st));
        }
    }
}
