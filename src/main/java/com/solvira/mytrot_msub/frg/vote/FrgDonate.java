/*
 * Shows a donation screen as a list with a header that holds a ticket and point line, a summary
 * line, three tab labels and a favourite toggle. init loads saved state, fills the header from
 * stored user info and loads the ongoing list. Tab clicks set _tabIndex and go through
 * callApi_list, which highlights the tab and sends the request for that tab. Each response handler
 * dismisses the shared _dialog, writes the summary and refills the list. makeView then draws every
 * row using the same _tabIndex. So the index must be set before a load, and it must not change
 * while rows are drawn.
 */
package com.solvira.mytrot_msub.frg.vote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fragment that acts as its own row builder for the list (GListView.IMakeView). Fields are public
 * and shared between the load methods, the click handlers and makeView.
 */
@SuppressLint("ValidFragment")
public class FrgDonate extends FrgBase implements GListView.IMakeView {

    /**
     * Header views are looked up once in findView; setMyVoteCountPoint can look up _txtTicket
     * again through _header if it is still null.
     */
    public View _header = null;
    public GListView _list = null;
    public TextView _txtDonateSummary = null;
    public TextView _txtTicket = null;
    public TextView _txtSeqIng = null;
    public TextView _txtSeqDone = null;
    public TextView _txtSeqST = null;
    public Button _btnCheckFavorite = null;

    /**
     * Selected tab. 0 is the ongoing list (donate_ing_list), 1 is donate_done_list and 2 is
     * donate_done_st_list. Both the loaders and makeView branch on it.
     */
    public int _tabIndex = 0;
    /**
     * Counts initAd calls, including retries from the ad listener. initAd uses it to choose
     * between the interstitial and rewarded branch.
     */
    public int _ad_try_count = 0;

    /**
     * Uptime of the last call to callApi_donate_ing_list, used only by its 600 ms guard.
     */
    public long mLastClickTime = 0;

    /**
     * One loading dialog is shared by all requests. Each handler dismisses whatever _dialog holds
     * when it finishes, even if a later request replaced it.
     */
    public Dialog _dialog = null;

    @SuppressLint("ValidFragment")
    public FrgDonate(){
        super();
    }

    /**
     * Uses the frg_artist layout, which supplies the R.id.list view found in findView.
     */
    @Override
    public void setView() {
        super.setView(R.layout.frg_artist);
    }

    /**
     * The header must be inflated and added to the list before its child views are looked up
     * through _header; the rows come later from row_donate via init.
     */
    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);

        _header = MediaSessionCompat.inflate(getContext(), R.layout.header_donate, null);
        _list.addHeaderView(_header);

        _txtTicket = (TextView) _header.findViewById(R.id.txtTicket);
        _txtSeqIng = (TextView) _header.findViewById(R.id.txtSeqIng);
        _txtSeqDone = (TextView) _header.findViewById(R.id.txtSeqDone);
        _txtSeqST = (TextView) _header.findViewById(R.id.txtSeqST);
        _txtDonateSummary = (TextView) _header.findViewById(R.id.txtDonateSummary);
        _btnCheckFavorite = (Button) _header.findViewById(R.id.btnCheckFavorite);
    }

    /**
     * Order matters here: the row layout and builder are registered before any load, and the
     * favourite toggle is restored before the first ongoing load reads isSelected() to decide the
     * ordering.
     */
    @Override
    public void init() {
        initAd();

        _list.setViewMaker(R.layout.row_donate, this);
        _txtDonateSummary.setText("");
        // The favourite filter is kept in preferences, so the choice survives restarts. It
        // defaults to off.
        boolean isCheckFavorite = SPUtil.getInstance().readBoolean(getContext(), "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_DONATE", false);
        _btnCheckFavorite.setSelected(isCheckFavorite);

        setMyVoteCountPoint();
        // Loads the ongoing list without a dialog. The first call passes the 600 ms guard because
        // mLastClickTime starts at 0 and uptime is large.
        callApi_donate_ing_list(true, false);
    }

    /**
     * All four listeners end in callApi_list. The tab labels only change _tabIndex first; the
     * favourite toggle keeps the current tab.
     */
    @Override
    public void configureListener() {
        _btnCheckFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is saved before the favourite check, so with no favourite set the
                // toggle still flips and is saved, but no reload happens.
                _btnCheckFavorite.setSelected(!_btnCheckFavorite.isSelected());
                boolean isCheckFavorite = _btnCheckFavorite.isSelected();
                SPUtil.getInstance().writeBoolean(getContext(), "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_DONATE", isCheckFavorite);
                final JSONObject objUser = SPUtil.getInstance().getUserInfo(getContext());
                // An artist_no below 1 means no favourite is set. The alert asks the user to
                // choose a favourite singer on the More screen.
                if(MediaSessionCompat.getInteger(objUser, "artist_no") < 1){
                    new Alert().showAlert(getContext(), "더보기 화면에서 최애 가수를 설정해주세요.");
                } else {
                    callApi_list(true);
                }
            }
        });

        _txtSeqIng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab label sets the index and reloads with a dialog. The tab 0 reload can
                // still be dropped by the 600 ms guard in callApi_donate_ing_list.
                _tabIndex = 0;
                callApi_list(true);
            }
        });

        _txtSeqDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _tabIndex = 1;
                callApi_list(true);
            }
        });

        _txtSeqST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _tabIndex = 2;
                callApi_list(true);
            }
        });
    }

    /**
     * Chooses an ad type from the stored vote ad settings and starts loading it, then advances
     * _ad_try_count. The interstitial branch asks for another initAd after a failed load or after
     * the ad is closed. The rewarded branch's callbacks do nothing.
     */
    public final void initAd(){
        final JSONObject objAd = SPUtil.getInstance().getVoteAdInfo(getContext());
        int fullScreen = MediaSessionCompat.getInteger(objAd,"full_screen", 2);
        int repeatCount = MediaSessionCompat.getInteger(objAd,"repeat_count", 10);

        // With the defaults full_screen 2 and repeat_count 10, counts 0 and 1 take the
        // interstitial branch and counts 2 to 9 take the rewarded branch, and the cycle repeats
        // from 10. For example, 11 % 10 = 1 gives an interstitial, and 15 % 10 = 5 gives a
        // rewarded ad.
        if((_ad_try_count % repeatCount) < fullScreen){
            final InterstitialAd interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // A failed interstitial calls initAd again, which sees the counter already
                    // advanced. So with the defaults, a failure at count 0 retries an interstitial
                    // at 1, and a second failure falls through to the rewarded branch at 2.
                    initAd();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // After the interstitial is closed, the next ad is prepared at once. Each pass
                    // also advances the counter.
                    initAd();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } else {
            // The rewarded ad is only loaded here. Its load result is not used by the empty
            // callbacks, and nothing schedules another initAd from this branch.
            RewardedAd rewardedAd = new RewardedAd(getContext(), "YOUR_REWARDED_AD_UNIT_ID");

            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Ad successfully loaded.
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    // Ad failed to load.
                }
            };

            // Load the rewardedAd with an ad request.
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }

        // The counter advances once per call, whichever branch ran.
        _ad_try_count++;

    }

    /**
     * A full reload that resets to tab 0 without a dialog. It clears the list first, so the view
     * is empty until the response arrives. Any exception is printed and swallowed.
     */
    @Override
    public void refresh() {
        try {
            if(_list != null) _list.removeAll();

            setMyVoteCountPoint();

            // The index is reset before callApi_list so that both the highlight and the request
            // are for tab 0.
            _tabIndex = 0;
            callApi_list(false);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Updates the tab highlight and favourite button for _tabIndex, then loads that tab. Tab 0
     * delegates to callApi_donate_ing_list with clearing on. Tabs 1 and 2 request their own
     * endpoints, clear the list and add the new rows. isDialog only controls whether a loading
     * dialog is shown.
     */
    public final void callApi_list(final boolean isDialog){

        // All three backgrounds are cleared so that only the selected tab keeps the highlight set
        // in its case.
        _txtSeqIng.setBackground(null);
        _txtSeqDone.setBackground(null);
        _txtSeqST.setBackground(null);

        switch (_tabIndex){
            case 0:
                _btnCheckFavorite.setVisibility(View.VISIBLE);
                _txtSeqIng.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                callApi_donate_ing_list(true, isDialog);
                break;

            case 1:
                _btnCheckFavorite.setVisibility(View.GONE);
                _txtSeqDone.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));

                // Both numeric arguments are passed unchanged, the same as in the ongoing list
                // request.
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).donate_done_list(
                        SPUtil.getInstance().getUserNoEnc(getContext()),
                        99999, -1);

                // The dialog is shown after the call is built but before it is queued, so a quick
                // response still finds it in _dialog.
                if(isDialog) _dialog = MediaSessionCompat.show(getContext(), null);

                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                    @Override
                    public void onResponse(int statusCode, String responseString, JSONObject response) {
                        // The dialog is dismissed first, so it closes even if parsing below
                        // throws.
                        MediaSessionCompat.dismiss(_dialog);

                        try {
                            JSONObject objData = MediaSessionCompat.getJSONObject(response, "data");
                            JSONArray listData = MediaSessionCompat.getJSONArray(objData, "list_data");
                            JSONObject objDone = MediaSessionCompat.getJSONObject(objData, "done_data");

                            String donatePrice = MediaSessionCompat.getString(objDone, "donate_price");
                            int donateCount = MediaSessionCompat.getInteger(objDone, "donate_count");

                            _txtDonateSummary.setText(String.format("%s원 (%d회)",
                                    FormatUtil.toPriceFormat(donatePrice),
                                    donateCount
                            ));

                            // The list is cleared only after the data has been read. A parse error
                            // therefore leaves the old rows in place.
                            _list.removeAll();
                            _list.addItems(listData);
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        MediaSessionCompat.dismiss(_dialog);
                    }
                });

                break;

            case 2:
                _btnCheckFavorite.setVisibility(View.GONE);
                _txtSeqST.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));

                // Takes only the encoded user number. The response is handled the same way as tab
                // 1, with list_data for rows and done_data for the summary.
                Call<JsonObject> call_st = APIClient.getClient().create(APIInterface.class).donate_done_st_list(SPUtil.getInstance().getUserNoEnc(getContext()));

                if(isDialog) _dialog = MediaSessionCompat.show(getContext(), null);

                call_st.enqueue(new CustomJsonHttpResponseHandler(getContext(), call_st.toString()) {
                    @Override
                    public void onResponse(int statusCode, String responseString, JSONObject response) {
                        MediaSessionCompat.dismiss(_dialog);

                        try {
                            JSONObject objData = MediaSessionCompat.getJSONObject(response, "data");
                            JSONArray listData = MediaSessionCompat.getJSONArray(objData, "list_data");
                            JSONObject objDone = MediaSessionCompat.getJSONObject(objData, "done_data");

                            String donatePrice = MediaSessionCompat.getString(objDone, "donate_price");
                            int donateCount = MediaSessionCompat.getInteger(objDone, "donate_count");

                            _txtDonateSummary.setText(String.format("%s원 (%d회)",
                                    FormatUtil.toPriceFormat(donatePrice),
                                    donateCount
                            ));

                            // The rows are always replaced here; tabs 1 and 2 have no append mode.
                            _list.removeAll();
                            _list.addItems(listData);
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        MediaSessionCompat.dismiss(_dialog);
                    }
                });

                break;
        }

    }

    /**
     * Loads the ongoing donation list. If isClear is true it empties the list before adding rows;
     * if false the new rows are appended. The response also refreshes stored user info and the
     * header. When the favourite toggle is on, the list is reordered.
     */
    public final void callApi_donate_ing_list(final boolean isClear, final boolean isDialog){
        // ignore calls made within 600 ms of the previous one
        long now = SystemClock.uptimeMillis(); long elapsedTime = now - mLastClickTime; mLastClickTime = now;
        // Every call updates mLastClickTime, even one that is dropped. So calls within 600 ms of
        // each other are all dropped, for example at 0, 400 and 800 ms after a first accepted
        // call.
        if(elapsedTime < 600){ return; }

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).donate_ing_list(
                    SPUtil.getInstance().getUserNoEnc(getContext()),
                    99999, -1);

        // The dialog is opened only after the guard, so a dropped call never leaves one open.
        if(isDialog) _dialog = MediaSessionCompat.show(getContext(), null);

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onResponse(int statusCode, String responseString, JSONObject response) {
                MediaSessionCompat.dismiss(_dialog);

                try {
                    JSONObject objData = MediaSessionCompat.getJSONObject(response, "data");
                    JSONArray listData = MediaSessionCompat.getJSONArray(objData, "list_data");

                    // Clearing waits until data and list_data have been read, so a bad response
                    // can fail before the old rows are removed.
                    if(isClear) _list.removeAll();

                    JSONObject user_info = MediaSessionCompat.getJSONObject(objData, "user_info");
                    JSONObject done_data = MediaSessionCompat.getJSONObject(objData, "done_data");

                    // Fresh user info is saved to preferences first. setMyVoteCountPoint reads the
                    // ticket and point line back from there.
                    if(user_info != null){
                        SPUtil.getInstance().setUserInfo(getContext(), user_info);
                        setMyVoteCountPoint();
                    }

                    String donatePrice = MediaSessionCompat.getString(done_data, "donate_price");
                    int donateCount = MediaSessionCompat.getInteger(done_data, "donate_count");

                    _txtDonateSummary.setText(String.format("%s원 (%d회)",
                            FormatUtil.toPriceFormat(donatePrice),
                            donateCount
                    ));

                    boolean isCheck = _btnCheckFavorite.isSelected();
                    // The favourite artist number comes from this response's user_info, not from
                    // the stored copy read in the click handler.
                    int artistNo = MediaSessionCompat.getInteger(user_info, "artist_no");

                    // with the favourite filter on, the favourite artist is also shown at the top
                    if(isCheck){
                        if(artistNo > 0) {
                            ArrayList<Object> aList = new ArrayList<>();
                            for(int i = 0; i < listData.length(); i++){
                                JSONObject obj = MediaSessionCompat.getJSONObject(listData, i);
                                int no = MediaSessionCompat.getInteger(obj, "no");

                                aList.add(obj);

                                // Each row is added in order. A later row whose no matches
                                // artistNo is also inserted at the front, so it appears twice. If
                                // the favourite is already first (i = 0), the order stays the
                                // same. For example, nos 5, 7, 3 with artistNo 3 become 3, 5, 7,
                                // 3.
                                if(i > 0) {
                                    if (artistNo == no) {
                                        aList.add(0, obj);
                                    }
                                }
                            }

                            // The list is rebuilt as a new JSONArray in the reordered sequence,
                            // because addItems takes a JSONArray.
                            listData = new JSONArray();
                            for(int i = 0; i < aList.size(); i++){
                                listData.put(i, aList.get(i));
                            }
                        }
                    }

                    _list.addItems(listData);
                } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(_dialog);
            }
        });
    }

    /**
     * Fills the header ticket line from stored user info, with vote_cnt and point each defaulting
     * to 0. Any exception is printed and leaves the text unchanged.
     */
    public final void setMyVoteCountPoint(){
        try {
            JSONObject objUser = SPUtil.getInstance().getUserInfo(getContext());

            int voteCount = MediaSessionCompat.getInteger(objUser, "vote_cnt", 0);
            double point = MediaSessionCompat.getDouble(objUser, "point", 0);

            // The fallback lookup needs _header to be set already, which findView does.
            if(_txtTicket == null) {
                _txtTicket = (TextView) _header.findViewById(R.id.txtTicket);
            }
            _txtTicket.setText("투표권 : " + FormatUtil.toPriceFormat(voteCount) + "장 | 포인트 : " + FormatUtil.toPriceFormat(point) + " P");
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Builds one row from the adapter item at i. Which blocks are visible, the title text, the
     * click target and the extras sent all depend on _tabIndex when the row is drawn. Every 24
     * rows it can also show a banner ad.
     */
    @Override
    public View makeView(GListView.GListAdapter gListAdapter, int i, View view, ViewGroup viewGroup) {
        final JSONObject objItem = gListAdapter.getItem(i);

        CircleImageView imgProfile = (CircleImageView) view.findViewById(R.id.imgProfile);
        TextView txtArtist = (TextView) view.findViewById(R.id.txtArtist);
        TextView txtVoteCount = (TextView) view.findViewById(R.id.txtVoteCount);
        TextView txtMyCount = (TextView) view.findViewById(R.id.txtMyCount);
        TextView txtDonateTarget = (TextView) view.findViewById(R.id.txtDonateTarget);
        TextView txtDonatePer = (TextView) view.findViewById(R.id.txtDonatePer);
        View baseDonate = view.findViewById(R.id.baseDonate);
        View baseDonateDate = view.findViewById(R.id.baseDonateDate);
        TextView txtDonateDateTitle = (TextView) view.findViewById(R.id.txtDonateDateTitle);
        TextView txtDonateDate = (TextView) view.findViewById(R.id.txtDonateDate);

        String name = MediaSessionCompat.getString(objItem, "name");
        String img_url = MediaSessionCompat.getStringUrl(objItem, "pic");

        String img01 = MediaSessionCompat.getStringUrl(objItem, "img01");

        int artist_no = MediaSessionCompat.getInteger(objItem, "no", 0);
        int no = MediaSessionCompat.getInteger(objItem, "no", 0);
        int counts = MediaSessionCompat.getInteger(objItem, "counts", 0);
        int donate_goal_no = no;
        int donate_nth = MediaSessionCompat.getInteger(objItem, "donate_nth", 0);
        int donate_cur_point = MediaSessionCompat.getInteger(objItem, "donate_cur_point", 0);
        int my_count = MediaSessionCompat.getInteger(objItem, "donate_my_point", 0);
        int donate_goal_point = MediaSessionCompat.getInteger(objItem, "donate_goal_point", 0);

        // Tab 1 reads the artist number from artist_no, while its no value is passed as
        // EXTRAS_DONATE_GOAL_NO. Tabs 0 and 2 use no as the artist number.
        int artist_no_final = _tabIndex == 1 ? MediaSessionCompat.getInteger(objItem, "artist_no", 0) : artist_no;

        String artist_name = name;

        // Tab 0 shows the progress block, and tabs 1 and 2 show the date block instead. The two
        // blocks are never visible together.
        baseDonate.setVisibility(_tabIndex == 1 || _tabIndex == 2 ? View.GONE : View.VISIBLE);
        baseDonateDate.setVisibility(_tabIndex == 0 ? View.GONE : View.VISIBLE);

        txtArtist.setText(name);
        txtVoteCount.setText(FormatUtil.toPriceFormat((double) donate_cur_point) + " P");
        txtMyCount.setText(FormatUtil.toPriceFormat(my_count) + " P");
        txtDonateTarget.setText(Html.fromHtml(donate_nth + "차 목표 <font color='#7d4fd9'><b>" + FormatUtil.toPriceFormat((double) donate_goal_point) + " P</b></font>"));

        if(_tabIndex == 1 || _tabIndex == 2) {
            txtDonateDateTitle.setText("" + donate_nth + "차 모금 기간");

            String donate_reg_dttm = MediaSessionCompat.getString(objItem, "donate_reg_dttm");
            // Each timestamp is cut to its first ten characters. Values that are empty or shorter
            // than ten characters are shown unchanged.
            if(!FormatUtil.isNullorEmpty(donate_reg_dttm) && donate_reg_dttm.length() >= 10){
                donate_reg_dttm = donate_reg_dttm.substring(0, 10);
            }

            String donate_end_dttm = MediaSessionCompat.getString(objItem, "donate_end_dttm");
            if(!FormatUtil.isNullorEmpty(donate_end_dttm) && donate_end_dttm.length() >= 10){
                donate_end_dttm = donate_end_dttm.substring(0, 10);
            }

            txtDonateDate.setText(donate_reg_dttm + " ~ " + donate_end_dttm);

            // Tab 1 keeps the collection period title set above. Tab 2 replaces it with the total
            // donation count, using counts.
            if(_tabIndex == 1) txtDonateDateTitle.setText(donate_nth + "차 모금 기간");
            else if(_tabIndex == 2) txtDonateDateTitle.setText(Html.fromHtml(String.format("총 <font color='#7d4fd9'><b>%d회</b></font> 기부 완료", counts)));
        }

        // Percent of the goal reached. For example, 1500 of 6000 gives 25.00%. When
        // donate_cur_point is 0 or less the result is 0.00%.
        double per = donate_cur_point > 0 ? ((donate_cur_point * 1.0) / (donate_goal_point * 1.0)) * 100.0 : 0;
        txtDonatePer.setText(String.format("%.2f", per) + "%");

        // Rows without a picture URL load the no-image drawable, so a reused row does not keep an
        // older picture.
        if(!FormatUtil.isNullorEmpty(img_url))
            Picasso.with(getContext()).load(img_url).fit().placeholder(R.drawable.img_noimg).into(imgProfile);
        else
            Picasso.with(getContext()).load(R.drawable.img_noimg).fit().into(imgProfile);

        final View adViewBody = view.findViewById(R.id.adViewBody);
        final AdView adView = (AdView) view.findViewById(R.id.adView);
        final WebView webView = (WebView) view.findViewById(R.id.webView);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click is handled by the tab active at click time. The captured row values
                // come from the time the row was drawn.
                switch (_tabIndex) {
                    case 0:
                        String donate_active_yn = MediaSessionCompat.getString(objItem, "donate_active_yn");
                        // Only rows marked Y can be donated to. Any other value shows the closed
                        // alert instead of the popup.
                        if(!donate_active_yn.equals("Y")){
                            new Alert().showAlert(getContext(), "기부 모금이 종료되었습니다.");
                        } else {
                            AlertPop alertPop = new AlertPop();
                            alertPop.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface dialogInterface, int i) {
                                    // Closing the donation popup reloads the ongoing list with a
                                    // dialog. The response also refreshes stored user info and the
                                    // header ticket line.
                                    callApi_donate_ing_list(true, true);
                                }
                            });
                            alertPop.showAlert(getContext(), artist_no_final, artist_name, donate_nth, donate_goal_point, donate_cur_point);
                        }
                        break;

                    case 1:
                        Intent intent = new Intent();
                        intent.setClass(getContext(), AtvDonateDetail.class);
                        intent.putExtra("EXTRAS_ARTIST_NO", artist_no_final);
                        intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                        intent.putExtra("EXTRAS_DONATE_NTH", donate_nth);
                        intent.putExtra("EXTRAS_DONATE_GOAL_NO", donate_goal_no);
                        intent.putExtra("EXTRAS_URL", img01);
                        startActivity(intent);
                        break;

                    case 2:
                        intent = new Intent();
                        intent.setClass(getContext(), AtvDonateDetail.class);
                        intent.putExtra("EXTRAS_ARTIST_NO", artist_no_final);
                        intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                        // For tab 2 the detail screen gets the total count in place of donate_nth,
                        // and -1 as the goal number.
                        intent.putExtra("EXTRAS_DONATE_NTH", counts);
                        intent.putExtra("EXTRAS_DONATE_GOAL_NO", -1);
                        intent.putExtra("EXTRAS_URL", img01);
                        startActivity(intent);
                        break;
                }

            }
        });

        // Rows at index 2, 26, 50 and so on (i % 24 == 2) show a banner, unless the ad-remove item
        // is owned or the full-screen ad flag is not Y. Every other row hides the ad area so that
        // reused views stay clean.
        if((i % 24) == 2 && !SPUtil.getInstance().getIsHaveAdRemoveItem(getContext())) {
            String adFlag = SPUtil.getInstance().getAdFullScreen(getContext());
            if(adFlag.equals("Y")) {
                adViewBody.setVisibility(View.VISIBLE);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                adViewBody.setVisibility(View.GONE);
            }
        } else {
            adViewBody.setVisibility(View.GONE);
        }

        return view;
    }

}
