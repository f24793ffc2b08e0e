/*
 * Builds the app's popups: phone verification, the artist picker, vote-count entry, point
 * donation, board post, nickname change and recommendation code. Each show method stores the
 * Context in mContext and inflates a translucent Dialog. It then hands button clicks to inline
 * listeners or to the listener classes in this package, which read this object's public fields
 * back. Results reach the caller through the _closeListener, _stringListener and _jsonListener
 * callbacks inherited from Alert. The picker writes its choice into _artist_no and _txtArtist,
 * which the board form then posts. The artist list is cached in shared preferences, keyed by the
 * current hour.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.view.GMultiListView;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AlertPop extends Alert {

    ////////////////////////////////////////////////////////////////////////////////
    public Context mContext;

    ////////////////////////////////////////////////////////////////////////////////
    public int _artist_no = -1;
    /**
     * Set only by showWriteBoard. The picker updates this text only when it is non-null, so other
     * callers learn of the pick through _jsonListener alone.
     */
    public TextView _txtArtist = null;
    public TextView _txtTip03 = null;
    /**
     * The board form's consent box. AgreeOpenListener sets it and BoardWriteListener reads it.
     */
    public ImageButton _btnCheck = null;
    /**
     * The picker's grid. callApi_artist_vote_listing clears it and refills it with the reordered
     * list.
     */
    public GMultiListView _multiList = null;
    /**
     * Set to null once an artist is picked or the picker is closed, so later taps do not dismiss
     * it again.
     */
    public Dialog _dialogVoteArtist = null;
    /**
     * Kept as a field so the nested network callbacks can dismiss it and pass it to
     * _closeListener.
     */
    public Dialog _dialogAuthPhone = null;
    /**
     * Kept as a field so a failed verification can clear the PIN from inside the response
     * callback.
     */
    public EditText _edtPhoneAuth = null;

    ////////////////////////////////////////////////////////////////////////////////
    public AlertPop(){
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void showAuthPhone(Context context) {
        // Two-step verification. btnAuth asks the server to send a PIN, and btnAuthNumber checks
        // the PIN and then calls member_choice. The popup closes only after member_choice
        // succeeds, or on cancel.
        this.mContext = context;
        // Each call builds a new Dialog and overwrites _dialogAuthPhone and _edtPhoneAuth.
        this._dialogAuthPhone = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        this._dialogAuthPhone.setContentView(R.layout.alert_auth_phone);

        final EditText edtPhone = _dialogAuthPhone.findViewById(R.id.edtPhone);
        this._edtPhoneAuth = _dialogAuthPhone.findViewById(R.id.edtPhoneAuth);
        final Button btnAuth = _dialogAuthPhone.findViewById(R.id.btnAuth);
        final Button btnAuthNumber = _dialogAuthPhone.findViewById(R.id.btnAuthNumber);
        final Button btnCancel = _dialogAuthPhone.findViewById(R.id.btnCancel);

        // A PIN request goes out only for a non-empty number of at least 11 characters that
        // differs from the phone in stored user info. For example, 10 characters are refused
        // before any network call, and 12 are sent.
        btnAuth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JSONObject userInfo = SPUtil.getInstance().getUserInfo(mContext);
                String oldPhone = MediaSessionCompat.getString(userInfo, "phone");
                String phone = edtPhone.getText().toString();

                if (FormatUtil.isNullorEmpty(phone)) {
                    new Alert().showAlert(mContext, "핸드폰 번호를 입력해주세요.");
                    return;
                }
                else if (phone.length() < 11) {
                    new Alert().showAlert(mContext, "핸드폰 번호가 유효하지 않습니다.");
                    return;
                }

                if (phone.equals(oldPhone)) {
                    new Alert().showAlert(mContext, "현재 등록된 번호와 동일합니다.");
                    return;
                }

                // The progress dialog returned here is dismissed on both the success and the
                // failure path.
                final Dialog dialog = MediaSessionCompat.show(mContext, null);

                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_send_auth_pin(phone);
                call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure removes only the progress dialog, so the user can
                        // press the button again.
                        MediaSessionCompat.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                        MediaSessionCompat.dismiss(dialog);

                        // Any server message is shown, whether the request succeeded or not. The
                        // popup stays open for the PIN.
                        if (!FormatUtil.isNullorEmpty(resultMsg)) {
                            new Alert().showAlert(mContext, resultMsg);
                        }
                    } // onResponse
                });
            }
        });

        btnAuthNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The phone is read from the field again here, so a number edited after the PIN
                // was sent is checked with the new text.
                final String phone = edtPhone.getText().toString();
                String auth = _edtPhoneAuth.getText().toString();

                if (FormatUtil.isNullorEmpty(auth)) {
                    new Alert().showAlert(mContext, "인증 번호를 입력해주세요.");
                    return;
                }
                else if (auth.length() < 6) {
                    new Alert().showAlert(mContext, "인증 번호가 유효하지 않습니다.");
                    return;
                }

                final Dialog dialog = MediaSessionCompat.show(mContext, null);

                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_verify_auth_pin(phone, auth, "MYTROT_MSUB");
                call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        MediaSessionCompat.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                        MediaSessionCompat.dismiss(dialog);

                        // A failure that has a message clears the PIN field. A failure with an
                        // empty message falls past both branches, so nothing further happens.
                        if (resultCode != 0 && !FormatUtil.isNullorEmpty(resultMsg)) {
                            new Alert().showAlert(mContext, resultMsg);
                            _edtPhoneAuth.setText("");
                            return;
                        }

                        if (resultCode == 0) {
                            JSONObject data = MediaSessionCompat.getJSONObject(body, "data");
                            // No data in a successful reply leads to member_choice with the member
                            // number already stored.
                            if (data == null) {
                                final Dialog dialog = MediaSessionCompat.show(mContext, null);

                                // member_choice sends the stored member number, the verified
                                // phone, the app version and the push key.
                                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_choice(SPUtil.getInstance().getUserNoEnc(mContext), phone, "MYTROT_MSUB", CommonUtil.getCurrentVersion(mContext), SPUtil.getInstance().getRegistPushKey(mContext));
                                call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        MediaSessionCompat.dismiss(dialog);
                                    }

                                    @Override
                                    public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                                        MediaSessionCompat.dismiss(dialog);

                                        if (resultCode != 0) {
                                            if (!FormatUtil.isNullorEmpty(resultMsg))
                                                new Alert().showAlert(mContext, resultMsg);
                                            return;
                                        }

                                        // On success the close callback gets -1, the same value
                                        // the cancel button sends.
                                        if (_closeListener != null) {
                                            _closeListener.onClose(_dialogAuthPhone, -1);
                                        }
                                        _dialogAuthPhone.dismiss();
                                    } // onResponse
                                });
                            }
                            else {
                                // The server's old_member_info replaces the stored user info
                                // first, so the member_choice call below reads the old member's
                                // number through getUserNoEnc.
                                JSONObject old_member_info = MediaSessionCompat.getJSONObject(data, "old_member_info");
                                SPUtil.getInstance().setUserInfo(mContext, old_member_info);

                                final Dialog dialog = MediaSessionCompat.show(mContext, null);

                                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_choice(SPUtil.getInstance().getUserNoEnc(mContext), phone, "MYTROT_MSUB", CommonUtil.getCurrentVersion(mContext), SPUtil.getInstance().getRegistPushKey(mContext));
                                call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        MediaSessionCompat.dismiss(dialog);
                                    }

                                    @Override
                                    public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                                        MediaSessionCompat.dismiss(dialog);

                                        if (resultCode != 0) {
                                            if (!FormatUtil.isNullorEmpty(resultMsg))
                                                new Alert().showAlert(mContext, resultMsg);
                                            return;
                                        }

                                        if (_closeListener != null) {
                                            _closeListener.onClose(_dialogAuthPhone, -1);
                                        }
                                        // Same finish as the branch above: report -1 to the
                                        // caller, then close the popup.
                                        _dialogAuthPhone.dismiss();
                                    } // onResponse
                                });
                            }
                        }
                    } // onResponse
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_closeListener != null) {
                    // Cancel reports -1 and closes, without waiting for any request still running.
                    _closeListener.onClose(_dialogAuthPhone, -1);
                }
                _dialogAuthPhone.dismiss();
            }
        });
        // The back key is disabled. The popup ends only through cancel or a completed
        // member_choice.
        _dialogAuthPhone.setCancelable(false);
        _dialogAuthPhone.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void showVoteArtist(Context context) {
        // Default picker: no close button, the layout's own title, and the header shown. With no
        // close button the dialog cannot be cancelled with the back key either.
        showVoteArtist(context, false, "", true);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void showYoutudePolicy(Context context) {
        // Notice with one button, which reports 1 to _closeListener before dismissing.
        this.mContext = context;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_youtube_msg);

        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_closeListener != null) {
                    _closeListener.onClose(dialog, 1);
                }
                dialog.dismiss();
            }
        });
        // The back key is disabled, so confirm is the only way out and the caller always gets 1.
        dialog.setCancelable(false);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void showVoteArtist(Context context, boolean showCloseBtn, String name, boolean showHeader) {
        // Each call builds a new dialog and replaces _dialogVoteArtist and _multiList.
        // callApi_artist_vote_listing fills the grid from cache or from the server.
        this.mContext = context;
        this._dialogVoteArtist = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        this._dialogVoteArtist.setContentView(R.layout.alert_vote_artist);

        final ImageButton btnClose = this._dialogVoteArtist.findViewById(R.id.btnClose);
        btnClose.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);

        TextView txtTitle = this._dialogVoteArtist.findViewById(R.id.txtTopTitle);
        this._multiList = _dialogVoteArtist.findViewById(R.id.multiList);

        // The header is inflated even when showHeader is false, because its favorite toggle is
        // read and wired below either way.
        View header = MediaSessionCompat.inflate(mContext, R.layout.header_artist_popup, null);
        final Button btnCheckFavorite = header.findViewById(R.id.btnCheckFavorite);
        // The favorite-first choice persists across popups and sets the first ordering.
        boolean checkedFavorite = SPUtil.getInstance().readBoolean(mContext, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_POPUP_ARTIST", false);
        btnCheckFavorite.setSelected(checkedFavorite);

        // A null or empty name keeps the layout's default title.
        if (!FormatUtil.isNullorEmpty(name)) {
            txtTitle.setText(name);
        }

        // header
        if (showHeader) {
            this._multiList.addHeaderView(header);
        }

        // main list
        this._multiList.setRowItemCounts(3);
        // Three artists per row. makeView gets a list of up to three artist objects for each row
        // index.
        this._multiList.setCount(R.layout.row_vote_artist, new GMultiListView.IMakeView() {
            @Override
            public View makeView(GMultiListView.GListAdapter adapter, int index, View converView, ViewGroup parentView) {
                // Holds up to three artists for this row. The size checks below cover a shorter
                // list.
                ArrayList<JSONObject> alData = adapter.getItem(index);

                SquareImageView imgView1 = converView.findViewById(R.id.img01);
                SquareImageView imgView2 = converView.findViewById(R.id.img02);
                SquareImageView imgView3 = converView.findViewById(R.id.img03);
                TextView txtName1 = converView.findViewById(R.id.txtName01);
                TextView txtName2 = converView.findViewById(R.id.txtName02);
                TextView txtName3 = converView.findViewById(R.id.txtName03);

                // Missing slots become null, so the name and picture lookups below get a null
                // object. An empty picture hides the image, and a tap on the blank name does nothing.
                final JSONObject h1 = alData.size() > 0 ? alData.get(0) : null;
                final JSONObject h2 = alData.size() > 1 ? alData.get(1) : null;
                final JSONObject h3 = alData.size() > 2 ? alData.get(2) : null;

                { // 1
                    // getStringUrl's result decides below whether the picture is shown and
                    // tappable.
                    String thumb1 = MediaSessionCompat.getStringUrl(h1, "pic");
                    txtName1.setText(MediaSessionCompat.getString(h1, "name"));
                    // A tap on a name or picture picks that artist. It fills the board form's
                    // fields when present, dismisses and clears the picker, then passes the
                    // artist's JSON to _jsonListener.
                    txtName1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_txtArtist != null) {
                                _artist_no = MediaSessionCompat.getInteger(h1, "no");
                                String name = MediaSessionCompat.getString(h1, "name");
                                _txtArtist.setText(name);
                            }
                            if (_dialogVoteArtist != null) {
                                _dialogVoteArtist.dismiss();
                                _dialogVoteArtist = null;
                            }
                            if (_jsonListener != null) {
                                _jsonListener.onClick(null, -1, h1);
                            }
                        }
                    });
                    // With no picture the view is made INVISIBLE rather than GONE, so the column
                    // keeps its width, and it gets no click handler.
                    if (FormatUtil.isNullorEmpty(thumb1)) {
                        imgView1.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // The rounded background with setClipToOutline clips the loaded picture to
                        // rounded corners. Picasso shows img_noimg until the load finishes.
                        imgView1.setBackground(mContext.getDrawable(R.drawable._s_background_rounding));
                        imgView1.setClipToOutline(true);
                        Picasso.with(mContext).load(thumb1).fit().placeholder(R.drawable.img_noimg).into(imgView1);
                        imgView1.setVisibility(View.VISIBLE);
                        imgView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (_txtArtist != null) {
                                    _artist_no = MediaSessionCompat.getInteger(h1, "no");
                                    String name = MediaSessionCompat.getString(h1, "name");
                                    _txtArtist.setText(name);
                                }
                                if (_dialogVoteArtist != null) {
                                    _dialogVoteArtist.dismiss();
                                    _dialogVoteArtist = null;
                                }
                                if (_jsonListener != null) {
                                    _jsonListener.onClick(null, -1, h1);
                                }
                            }
                        });
                    }
                }

                { // 2
                    // Same handling as the first slot. The name tap adds a null check, because a
                    // row with one artist leaves this slot empty.
                    String thumb2 = MediaSessionCompat.getStringUrl(h2, "pic");
                    txtName2.setText(MediaSessionCompat.getString(h2, "name"));
                    txtName2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (h2 == null) return;   // the blank cell of a short last row
                            if (_txtArtist != null) {
                                _artist_no = MediaSessionCompat.getInteger(h2, "no");
                                String name = MediaSessionCompat.getString(h2, "name");
                                _txtArtist.setText(name);
                            }
                            if (_dialogVoteArtist != null) {
                                _dialogVoteArtist.dismiss();
                                _dialogVoteArtist = null;
                            }
                            if (_jsonListener != null) {
                                _jsonListener.onClick(null, -1, h2);
                            }
                        }
                    });
                    if (FormatUtil.isNullorEmpty(thumb2)) {
                        imgView2.setVisibility(View.INVISIBLE);
                    }
                    else {
                        imgView2.setBackground(mContext.getDrawable(R.drawable._s_background_rounding));
                        imgView2.setClipToOutline(true);
                        Picasso.with(mContext).load(thumb2).fit().placeholder(R.drawable.img_noimg).into(imgView2);
                        imgView2.setVisibility(View.VISIBLE);
                        imgView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (_txtArtist != null) {
                                    _artist_no = MediaSessionCompat.getInteger(h2, "no");
                                    String name = MediaSessionCompat.getString(h2, "name");
                                    _txtArtist.setText(name);
                                }
                                if (_dialogVoteArtist != null) {
                                    _dialogVoteArtist.dismiss();
                                    _dialogVoteArtist = null;
                                }
                                if (_jsonListener != null) {
                                    _jsonListener.onClick(null, -1, h2);
                                }
                            }
                        });
                    }
                }

                { // 3
                    // Third slot, handled as the second. It is empty when the row holds one or two
                    // artists.
                    String thumb3 = MediaSessionCompat.getStringUrl(h3, "pic");
                    txtName3.setText(MediaSessionCompat.getString(h3, "name"));
                    txtName3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (h3 == null) return;   // the blank cell of a short last row
                            if (_txtArtist != null) {
                                _artist_no = MediaSessionCompat.getInteger(h3, "no");
                                String name = MediaSessionCompat.getString(h3, "name");
                                _txtArtist.setText(name);
                            }
                            if (_dialogVoteArtist != null) {
                                _dialogVoteArtist.dismiss();
                                _dialogVoteArtist = null;
                            }
                            if (_jsonListener != null) {
                                _jsonListener.onClick(null, -1, h3);
                            }
                        }
                    });
                    if (FormatUtil.isNullorEmpty(thumb3)) {
                        imgView3.setVisibility(View.INVISIBLE);
                    }
                    else {
                        imgView3.setBackground(mContext.getDrawable(R.drawable._s_background_rounding));
                        imgView3.setClipToOutline(true);
                        Picasso.with(mContext).load(thumb3).fit().placeholder(R.drawable.img_noimg).into(imgView3);
                        imgView3.setVisibility(View.VISIBLE);
                        imgView3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (_txtArtist != null) {
                                    _artist_no = MediaSessionCompat.getInteger(h3, "no");
                                    String name = MediaSessionCompat.getString(h3, "name");
                                    _txtArtist.setText(name);
                                }
                                if (_dialogVoteArtist != null) {
                                    _dialogVoteArtist.dismiss();
                                    _dialogVoteArtist = null;
                                }
                                if (_jsonListener != null) {
                                    _jsonListener.onClick(null, -1, h3);
                                }
                            }
                        });
                    }
                }

                // The same view is returned after being filled, so the adapter shows converView
                // itself.
                return converView;
            }
        });

        // The first load uses the stored preference. Later loads follow the toggle.
        this.callApi_artist_vote_listing(checkedFavorite);

        btnCheckFavorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new state is saved before the favorite check, so the toggle sticks even when
                // the alert below is shown.
                btnCheckFavorite.setSelected(!btnCheckFavorite.isSelected());
                boolean isSelected = btnCheckFavorite.isSelected();
                SPUtil.getInstance().writeBoolean(mContext, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_POPUP_ARTIST", isSelected);
                int artist_no = MediaSessionCompat.getInteger(SPUtil.getInstance().getUserInfo(mContext), "artist_no");
                // With no favorite artist in user info, the state is saved but the list is not
                // loaded again.
                if (artist_no < 1) {
                    new Alert().showAlert(mContext, "더보기 화면에서 최애 가수를 설정해주세요.");
                    return;
                }
                callApi_artist_vote_listing(isSelected);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close sends a null item to _jsonListener, so callers can tell a cancel from a
                // pick.
                if (_dialogVoteArtist != null) {
                    _dialogVoteArtist.dismiss();
                    _dialogVoteArtist = null;
                }
                if (_jsonListener != null) {
                    _jsonListener.onClick(null, -1, null);
                }
            }
        });
        // The back key cancels only when the close button is visible. Cancelling that way does not
        // call _jsonListener.
        this._dialogVoteArtist.setCancelable(showCloseBtn);
        this._dialogVoteArtist.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 투표권 수 입력 팝업. 확인하면 _stringListener 로 (1, 투표권 수)를 넘기고, 투표는 호출한 쪽이 한다.
    public void alertDonate(Context context, int artistNo, String artistName) {
        this.mContext = context;
        // Stored so VoteListener can refuse the vote when no artist was passed, i.e. a value below
        // 1.
        this._artist_no = artistNo;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_vote_count);

        TextView txtArtistName = dialog.findViewById(R.id.txtArtistName);
        TextView txtMyVote = dialog.findViewById(R.id.txtMyVote);
        EditText edtDonate = dialog.findViewById(R.id.edtDonate);
        Button btnCheck = dialog.findViewById(R.id.btnCheck);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);

        txtArtistName.setText(artistName);
        // The stored user info is refreshed here, so the "use all" toggle and the checks in
        // VoteListener read the current ticket count.
        txtMyVote.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getDouble(SPUtil.getInstance().getUserInfo(mContext), "vote_cnt")) + " 장");
        callApi_member_get_by_no(txtMyVote, "vote_cnt");

        // The toggle fills the field with the whole cached ticket count, or clears it.
        btnCheck.setOnClickListener(new VoteCountToggleListener(this, btnCheck, edtDonate));
        btnConfirm.setOnClickListener(new VoteListener(this, edtDonate, dialog));
        btnClose.setOnClickListener(new CloseNullStringListener(this, dialog));
        // Close and cancel both send -1 with a null string, so no count reaches the caller.
        btnCancel.setOnClickListener(new CloseNullStringListener(this, dialog));

        dialog.setCancelable(false);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 포인트 기부 팝업. 기부가 끝나면 _closeListener 로 1, 닫으면 -1 을 넘긴다.
    public void showAlert(Context context, int artistNo, String artistName, int donateNth, int donateGoalPoint, int donateCurPoint) {
        this.mContext = context;
        // DonatePointListener reads this field when it sends the donation.
        this._artist_no = artistNo;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_donate_point);

        TextView txtArtistName = dialog.findViewById(R.id.txtArtistName);
        TextView txtDonateGoal = dialog.findViewById(R.id.txtDonateGoal);
        TextView txtMyPoint = dialog.findViewById(R.id.txtMyPoint);
        EditText edtDonate = dialog.findViewById(R.id.edtDonate);
        Button btnCheck = dialog.findViewById(R.id.btnCheck);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);

        txtArtistName.setText(artistName);
        // Share of the goal reached, shown with two decimals. For example, current 2500 and goal
        // 10000 give 25.00. When either value is zero or negative the share shows as 0.00.
        double per = donateCurPoint > 0 && donateGoalPoint > 0 ? ((donateCurPoint * 1.0) / (donateGoalPoint * 1.0)) * 100.0 : 0;
        txtDonateGoal.setText(donateNth + "차 목표 " + FormatUtil.toPriceFormat(donateGoalPoint) + " P\n"
                + "현재 " + FormatUtil.toPriceFormat(donateCurPoint) + " P (" + String.format("%.2f", per) + "%)");
        // The cached balance is shown at once, then replaced when the refresh below returns.
        txtMyPoint.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getDouble(SPUtil.getInstance().getUserInfo(mContext), "point")) + " P");
        // The refresh also updates the cached user info that the all-points toggle and
        // DonatePointListener read.
        callApi_member_get_by_no(txtMyPoint, "point");

        btnCheck.setOnClickListener(new PointDonateToggleListener(this, btnCheck, edtDonate));
        btnConfirm.setOnClickListener(new DonatePointListener(this, edtDonate, dialog));
        btnClose.setOnClickListener(new CloseDialogListener(this, dialog));
        // Both buttons report -1 to _closeListener. Only a finished donation reports 1.
        btnCancel.setOnClickListener(new CloseDialogListener(this, dialog));

        dialog.setCancelable(false);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 응원글 작성 팝업. 등록되면 _closeListener 로 1 을 넘긴다.
    public void showWriteBoard(Context context) {
        this.mContext = context;
        // Reset so that an artist picked through another popup on this object is not posted.
        // BoardWriteListener refuses the post until the picker sets a new one.
        this._artist_no = -1;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_write_board);

        ScrollView scrollView = dialog.findViewById(R.id.scrollView);
        // These three views are kept as fields because the picker and AgreeOpenListener update
        // them after this method returns.
        this._txtArtist = dialog.findViewById(R.id.txtArtist);
        this._txtTip03 = dialog.findViewById(R.id.txtTip03);
        this._btnCheck = dialog.findViewById(R.id.btnCheck);
        EditText edtNick = dialog.findViewById(R.id.edtNick);
        EditText edtContents = dialog.findViewById(R.id.edtContents);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);

        // The artist row opens the picker, which writes the pick into _artist_no and _txtArtist.
        this._txtArtist.setOnClickListener(new VoteArtistOpenListener(this));

        // The last nickname used for a post is offered again.
        edtNick.setText(SPUtil.getInstance().readString(mContext, "spu.pn.sys", "SPU_K_BOARD_NICK", ""));
        edtNick.addTextChangedListener(new NicknameTextWatcher(edtNick));
        // Both text fields refuse input made only of emoji. The nickname watcher also limits
        // characters and length.
        edtNick.setFilters(new InputFilter[]{ filterEmoji });
        edtContents.setFilters(new InputFilter[]{ filterEmoji });
        // Tapping or focusing the contents field scrolls the form after a delay.
        edtContents.setOnClickListener(new ScrollOnClickListener(this, scrollView));
        edtContents.setOnFocusChangeListener(new ScrollOnFocusListener(this, scrollView));

        // A consent given once is kept, so the box starts ticked for later posts.
        this._btnCheck.setSelected(SPUtil.getInstance().readBoolean(mContext, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", false));
        this._btnCheck.setOnClickListener(new AgreeOpenListener(this));
        // The tip text opens the same consent popup as the check box.
        this._txtTip03.setOnClickListener(new AgreeOpenListener(this));

        btnConfirm.setOnClickListener(new BoardWriteListener(this, edtNick, edtContents, dialog));
        // Cancel asks for confirmation when contents have been typed. Close sends an empty string
        // at once without asking.
        btnCancel.setOnClickListener(new CancelInputListener(this, edtContents, dialog));
        btnClose.setOnClickListener(new CloseEmptyStringListener(this, dialog));

        dialog.setCancelable(false);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 닉네임 변경 팝업. 변경되면 _closeListener 로 1, 닫으면 -1 을 넘긴다.
    public void showChangeNickname(Context context) {
        this.mContext = context;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_change_nickname);

        EditText edtNick = dialog.findViewById(R.id.edtNick);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        // Pre-filled with the current nickname from stored user info. NicknameTextWatcher then
        // refuses symbols and more than 10 characters.
        edtNick.setText(MediaSessionCompat.getString(SPUtil.getInstance().getUserInfo(mContext), "nick"));
        edtNick.addTextChangedListener(new NicknameTextWatcher(edtNick));
        edtNick.setFilters(new InputFilter[]{ filterEmoji });

        btnConfirm.setOnClickListener(new NicknameChangeListener(this, edtNick, dialog));
        btnCancel.setOnClickListener(new CloseDialogListener(this, dialog));

        dialog.setCancelable(false);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 추천인 코드(6자리) 입력 팝업. 등록되면 _closeListener 로 1, 닫으면 -1 을 넘긴다.
    public void showInputRcmdCode(Context context) {
        this.mContext = context;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_rcmd_code);

        EditText edtCode = dialog.findViewById(R.id.edtCode);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        // RecommendCodeListener reports 1 to _closeListener after a registration; cancel reports
        // -1.
        btnConfirm.setOnClickListener(new RecommendCodeListener(this, edtCode, dialog));
        btnCancel.setOnClickListener(new CloseDialogListener(this, dialog));

        dialog.setCancelable(false);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    public final void callApi_artist_vote_listing(final boolean checkedFavorite) {
        SPUtilBase spUtil = SPUtil.getInstance();
        // Hour key of the last server fetch, compared with the current hour below.
        String oldDate = spUtil.readString(mContext, "spu.pn.sys", "SPU_K_ARTIST_LIST_DATE", "");
        DecimalFormat formatter = new DecimalFormat("00");
        Calendar calendar = Calendar.getInstance();  //현재 날짜/시간 등의 각종 정보 얻기

        calendar.add(Calendar.DAY_OF_MONTH, +0);

        String year = Integer.toString(calendar.get(Calendar.YEAR));
        String month = formatter.format(calendar.get(Calendar.MONTH) + 1);
        String day= formatter.format(calendar.get(Calendar.DAY_OF_MONTH));
        String hour= formatter.format(calendar.get(Calendar.HOUR_OF_DAY));

        // Cache key made of year, month, day and hour, with month, day and hour padded to two
        // digits. A list fetched at 14:05 and read at 14:59 shares the hour 14 and is reused. At
        // 15:00 the hour becomes 15, so the key differs and the list is fetched again.
        final String currentDate = year + "-" + month + "-" + day + " " + hour;

        JSONArray jsonArray = null;
        // A missing or unreadable cache leaves jsonArray null, which forces a server call.
        try {
            jsonArray = spUtil.readJSONArray(mContext, "spu.pn.sys", "SPU_K_ARTIST_LIST_V2");
        }
        catch (Exception ex) {}

        String strLog = "callApi_artist_vote_listing, jsonArray : " + jsonArray;

        // The server is called when the hour key differs or the cache is null or empty. Otherwise
        // the cached list is reordered and shown with no network call.
        if (!oldDate.equals(currentDate) || jsonArray == null || jsonArray.length() < 1) {
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_vote_listing(SPUtil.getInstance().getUserNoEnc(mContext), 99999, -1, "sort", "");
            call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
                @Override
                public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                    try {
                        _multiList.removeAll();

                        JSONObject data = MediaSessionCompat.getJSONObject(body, "data");
                        JSONArray listArr = MediaSessionCompat.getJSONArray(data, "list_data");

                        // The list and its hour key are stored in server order, so the
                        // favorite-first ordering is applied on each display and not saved.
                        SPUtil.getInstance().writeString(mContext, "spu.pn.sys", "SPU_K_ARTIST_LIST_DATE", currentDate);
                        SPUtil.getInstance().writeJSONArray(mContext, "spu.pn.sys", "SPU_K_ARTIST_LIST_V2", listArr);

                        JSONArray reOrderList = reOrderAritst(checkedFavorite, listArr);

                        // The grid is cleared again just before filling, so it holds only this
                        // response's list.
                        _multiList.removeAll();
                        _multiList.addItems(reOrderList);
                    }
                    catch (Exception ex) {}
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
        else {
            JSONArray reOrderList = reOrderAritst(checkedFavorite, jsonArray);

            // Clears the grid before adding, so repeated toggles do not stack copies of the list.
            _multiList.removeAll();
            _multiList.addItems(reOrderList);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    public final void callApi_member_get_by_no(final TextView txt, final String key) {
        // Fetches the member, stores the reply as the cached user info and shows one field on txt.
        // The key "point" adds a P suffix and "vote_cnt" adds the ticket suffix. Any other key
        // only updates the cache.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_by_no(SPUtil.getInstance().getUserNoEnc(mContext));
        call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                JSONObject data = MediaSessionCompat.getJSONObject(body, "data");
                // A non-zero resultCode, like a network failure, changes neither the cache nor the
                // text.
                if (resultCode == 0) {
                    try {
                        // Storing the reply first lets the toggles, VoteListener and
                        // DonatePointListener compare against the refreshed counts.
                        SPUtil.getInstance().setUserInfo(mContext, data);
                        if (key.equals("point")) {
                            double point = MediaSessionCompat.getDouble(data, "point");
                            txt.setText(FormatUtil.toPriceFormat(point) + " P");
                        }
                        else if (key.equals("vote_cnt")) {
                            double voteCnt = MediaSessionCompat.getDouble(data, "vote_cnt");
                            txt.setText(FormatUtil.toPriceFormat(voteCnt) + " 장");
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////
    public final JSONArray reOrderAritst(boolean checkedFavorite, JSONArray jsonArray) {
        // Moves the user's favorite artist to the front when checkedFavorite is set and artist_no
        // is above 0. Otherwise it returns the argument unchanged. For example, nos [3, 7, 5] with
        // favorite 7: adding 3 gives [3]; adding 7 gives [3, 7], which matches, so it is removed
        // and put first, giving [7, 3]; adding 5 gives [7, 3, 5].
        int artist_no = MediaSessionCompat.getInteger(SPUtil.getInstance().getUserInfo(mContext), "artist_no");
        if (checkedFavorite && artist_no > 0) {
            ArrayList<JSONObject> numbers = new ArrayList<JSONObject>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = MediaSessionCompat.getJSONObject(jsonArray, i);
                int no = MediaSessionCompat.getInteger(obj, "no");

                numbers.add(obj);

                if (artist_no == no) {
                    // Index i is always the object just added, because the list holds exactly i +
                    // 1 items at this point.
                    numbers.remove(i);
                    numbers.add(0, obj);
                }
            }

            // map to jsonArray
            jsonArray = new JSONArray();
            for (int i = 0; i < numbers.size(); i++) {
                try {
                    jsonArray.put(i, numbers.get(i));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // fliter 를 이용해용
    public InputFilter filterEmoji = new InputFilter(){
        // Under the InputFilter contract, returning null keeps the inserted text and returning an
        // empty string drops it. The text is dropped when the whole inserted text matches the
        // surrogate-range pattern, i.e. it is made only of characters outside the Basic
        // Multilingual Plane, such as most emoji. Letters mixed with an emoji fail matches() and
        // are kept whole.
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            // The test uses the whole inserted text and not start, so the first pass of the loop
            // decides the result.
            for (; start < end; start++) {
                Pattern emoji2 = Pattern.compile("[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+");
                Matcher matcher = emoji2.matcher(charSequence);
                if (matcher.matches()) {
                    if (!charSequence.toString().matches(".*-.*")) {
                        new Alert().showAlert(mContext, "이모티콘은 입력할 수 없습니다.");
                        return "";
                    }
                }
            }
            return null;
        }
    };

    ////////////////////////////////////////////////////////////////////////////////
    // 닉네임 필터 EditText 객체.
    public class NicknameTextWatcher implements TextWatcher {
        /**
         * Text before each edit, restored when the edit is refused. Calling setText here runs
         * beforeTextChanged again, which reassigns this field.
         */
        public String beforeText;
        public EditText et;

        public NicknameTextWatcher(EditText et) {
            this.et = et;
        }

        // 입력전에 발생.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        // 글씨가 바뀌는 동안에 발생.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // 변한 후 발생.
        @Override
        public void afterTextChanged(Editable e) {
            // An empty field is accepted, so clearing the nickname is allowed.
            if (e.length() == 0) {
                return;
            }

            // 한글, 영문 대소문자, 숫자만 입력되게
            String check = "^[a-zA-Z0-9가-힣ㄱ-ㅎㅏ-ㅣ\\u318D\\u119E\\u11A2\\u2022\\u2025a\\u00B7\\uFE55]+$";
            Pattern p = Pattern.compile(check);
            Matcher m = p.matcher(e.toString());
            if (!m.find()) {
                // setText calls beforeTextChanged with the refused text and then checks the
                // restored text again, which passes. For example, "abc" plus "!" gives "abc!".
                // Restoring "abc" sets beforeText to "abc!" (4 characters), so 3 >= 3 holds and
                // the cursor goes to 3, the end of "abc".
                this.et.setText(beforeText);

                if (this.et.getText().length() > 0 && beforeText.length() > 0 &&
                        this.et.getText().length() >= (beforeText.length() - 1)) {
                    this.et.setSelection(beforeText.length() - 1);
                }
                new Alert().showAlert(mContext, "기호는 입력할 수 없습니다.");
                return;
            }

            // 10자 이내로 입력되게
            if (e.toString().length() > 10) {
                try {
                    this.et.setText(beforeText);
                    this.et.setSelection(et.getText().toString().length());
                } catch (Exception ignored) {

                }

                new Alert().showAlert(mContext, "닉네임은 10자 이하로 입력바랍니다.");
                return;
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////////
}
