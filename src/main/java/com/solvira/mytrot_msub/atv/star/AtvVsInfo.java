/*
 * Shows one VS board chosen by its number. The screen requests the VS listing, scans it for the
 * matching "no" and binds the title, the two item images, the counts and the date into the views.
 * getBundle reads the number from the intent and accepts only a positive value. init sends the
 * request behind a progress dialog. The callback then shows a server error, closes the screen when
 * the board is absent, or calls setDataBinding.
 */
package com.solvira.mytrot_msub.atv.star;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * One VS board opened from the VS list (EXTRAS_BOARD_NO): its title, the two items' pictures side
 * by side, and its vote, comment and read counts. The board is taken from vs_listing by its number.
 */
public class AtvVsInfo extends AtvBase {

    /**
     * Stays -1 until getBundle reads the extra; the response callback compares each listed board's
     * number against it.
     */
    public int _board_no = -1;

    public TextView _txtTitle = null;
    public ImageView _imgItemA = null;
    public ImageView _imgItemB = null;
    public TextView _txtDesc01 = null;
    public TextView _txtDesc02 = null;

    @Override
    public void setView() {
        setView(R.layout.atv_vs_info);
    }

    @Override
    public boolean getBundle() {
        // A missing extra gives -1, and the check below also rejects 0, so only a positive board
        // number passes.
        _board_no = getIntent().getIntExtra("EXTRAS_BOARD_NO", -1);
        return _board_no > 0;
    }

    @Override
    public void findView() {
        _txtTitle = findViewById(R.id.txtTitle);
        _imgItemA = findViewById(R.id.imgItemA);
        _imgItemB = findViewById(R.id.imgItemB);
        _txtDesc01 = findViewById(R.id.txtDesc01);
        _txtDesc02 = findViewById(R.id.txtDesc02);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("VS");
        _baseTopBottom.setVisibility(View.GONE);

        // The board is found by scanning this listing, not by a call for a single board, so count
        // 99999 and last_no -1 are passed; a board the answer leaves out is treated below as
        // deleted or ended.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vs_listing(SPUtil.getInstance().getUserNoEnc(this), 99999, -1, "");
        // Both callbacks dismiss this dialog before doing anything else, so it is closed whatever
        // the outcome.
        final Dialog dialog = MediaSessionCompat.show(this, null);

        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            // A transport failure only closes the dialog; no message is shown and the views stay
            // empty.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                MediaSessionCompat.dismiss(dialog);

                // A nonzero resultCode counts as a server error, and its message is shown
                // unchanged.
                if (resultCode != 0) {
                    new Alert().showAlert(AtvVsInfo.this, resultMsg);
                    return;
                }

                // If data or list_data is missing, the result is null, and the loop's listDt !=
                // null test then ends in the not-found case.
                JSONObject data = MediaSessionCompat.getJSONObject(body, "data");
                JSONArray listDt = MediaSessionCompat.getJSONArray(data, "list_data");

                JSONObject item = null;
                for (int i = 0; listDt != null && i < listDt.length(); i++) {
                    JSONObject obj = MediaSessionCompat.getJSONObject(listDt, i);
                    // getInteger reads "no" whether it arrives as a number or as a numeric string;
                    // the first match wins.
                    if (MediaSessionCompat.getInteger(obj, "no") == _board_no) {
                        item = obj;
                        break;
                    }
                }

                // A board no longer listed closes the screen once the alert is dismissed.
                if (item == null) {
                    Alert alert = new Alert();
                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialogInterface, int which) {
                            finish();
                        }
                    });
                    alert.showAlert(AtvVsInfo.this, "삭제되었거나 종료된 VS 입니다.");
                    return;
                }

                setDataBinding(item);
            }
        });
    }

    /**
     * The first and second entries of the "item" array fill the left and right pictures, and each
     * uses its img01 path. A missing array or entry gives an empty URL and so the placeholder
     * image. Absent counts show as 0.
     */
    public final void setDataBinding(JSONObject item) {
        _txtTitle.setText(MediaSessionCompat.getString(item, "title"));

        JSONArray items = MediaSessionCompat.getJSONArray(item, "item");
        setImage(_imgItemA, MediaSessionCompat.getStringUrl(MediaSessionCompat.getJSONObject(items, 0), "img01"));
        setImage(_imgItemB, MediaSessionCompat.getStringUrl(MediaSessionCompat.getJSONObject(items, 1), "img01"));

        // All three counts go through toPriceFormat.
        _txtDesc01.setText(String.format("투표 %s명 | 댓글 %s | 조회수 %s",
                FormatUtil.toPriceFormat(MediaSessionCompat.getInteger(item, "vs_pick_cnt")),
                FormatUtil.toPriceFormat(MediaSessionCompat.getInteger(item, "comment_cnt")),
                FormatUtil.toPriceFormat(MediaSessionCompat.getInteger(item, "read_cnt"))));
        _txtDesc02.setText(FormatUtil.getReplyDateFormat(MediaSessionCompat.getString(item, "reg_dttm")));
    }

    /**
     * An empty URL sets the placeholder at once. Otherwise Picasso shows the same placeholder
     * until the image loads, and fit() scales the image to the view's measured size.
     */
    public final void setImage(ImageView imgView, String url) {
        if (FormatUtil.isNullorEmpty(url)) {
            imgView.setImageResource(R.drawable.img_noimg);
        } else {
            Picasso.with(this).load(url).fit().placeholder(R.drawable.img_noimg).into(imgView);
        }
    }

    @Override
    public void configureListener() {
    }
}
