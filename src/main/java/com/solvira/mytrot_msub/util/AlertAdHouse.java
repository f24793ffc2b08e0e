package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvira.mytrot_msub.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * State shared with the AlertAdHouse listeners; _dialog must be set before any of them run.
 */
public class AlertAdHouse extends Alert {

    public Context mContext;

    public ImageButton _btnClose = null;
    public ImageView _imgAd = null;
    public Dialog _dialog = null;

    /**
     * House full-screen banner (one item of banner_full_list: no, img_url, click_url): the image
     * click logs "AH_FUL_"+no, opens click_url and closes with 1 (AlertAdHouseClickListener);
     * close (AlertAdHouseCloseListener) and cancel (AlertAdHouseCancelListener) report -1.
     */
    public void showAlert(Context context, JSONObject banner) {
        mContext = context;
        _dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        _dialog.setContentView(R.layout.alert_ad_house);

        _btnClose = _dialog.findViewById(R.id.btnClose);
        _imgAd = _dialog.findViewById(R.id.imgAd);

        String no = MediaSessionCompat.getString(banner, "no");
        String img_url = MediaSessionCompat.getStringUrl(banner, "img_url");
        String click_url = MediaSessionCompat.getStringUrl(banner, "click_url");

        if (!FormatUtil.isNullorEmpty(img_url)) {
            Picasso.with(context).load(img_url).fit().placeholder(R.drawable.img_noimg).into(_imgAd, null);
        }

        _btnClose.setOnClickListener(new AlertAdHouseCloseListener(this));
        _imgAd.setOnClickListener(new AlertAdHouseClickListener(this, no, click_url));
        _dialog.setOnCancelListener(new AlertAdHouseCancelListener(this));
        _dialog.setCancelable(true);
        _dialog.show();
    }
}
