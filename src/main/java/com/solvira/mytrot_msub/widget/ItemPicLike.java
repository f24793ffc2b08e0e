/*
 * Displays one artist picture with a heart count and a like state. setData stores the picture
 * number and like count and sets the heart's selected state from like_yn.
 * ItemPicLikeClickListener, attached to the image, uses that state and these public fields to
 * toggle the like on the server and update the label.
 */
package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class ItemPicLike extends LinearLayout {
	public ImageView _img01 = null;
	public TextView _txtHeart = null;

	/**
	 * Stays -1 until setData supplies the picture's "no"; the click listener sends this value with
	 * its request.
	 */
	public int _artist_pic_no = -1;
	public int _like_cnt = 0;
	
	public ItemPicLike(Context context) {
		super(context);
		inflate(getContext(), R.layout.item_pic_like, this);

		_img01 = findViewById(R.id.img01);
		_txtHeart = findViewById(R.id.txtHeart);

		_img01.setOnClickListener(new ItemPicLikeClickListener(this));
	}

	public void setOnClickViewListener(InterfaceSet.OnClickViewListener mOnClickViewListener) {

	}

	public void setData(JSONObject json) {
		_artist_pic_no = MediaSessionCompat.getInteger(json, "no");
		_like_cnt = MediaSessionCompat.getInteger(json, "like_cnt");

		String path = MediaSessionCompat.getStringUrl(json, "path");
		String like_yn = MediaSessionCompat.getString(json, "like_yn");

		// Rounded clipping is applied only when a path exists. Picasso shows img_noimg while
		// loading, and the fallback branch loads img_noimg directly.
		if (!FormatUtil.isNullorEmpty(path)) {
			_img01.setBackground(getContext().getDrawable(R.drawable._s_background_rounding));
			_img01.setClipToOutline(true);
			Picasso.with(getContext())
					.load(path)
					.fit()
					.placeholder(R.drawable.img_noimg)
					.into(_img01);
		} else {
			Picasso.with(getContext())
					.load(R.drawable.img_noimg)
					.fit()
					.into(_img01);
		}

		// The selected state doubles as the liked flag read by the click listener. The label is
		// "+count" either way, e.g. "+12".
		if (like_yn.equals("Y")) {
			_txtHeart.setSelected(true);
			_txtHeart.setText("+" + _like_cnt);
		} else {
			_txtHeart.setSelected(false);
			_txtHeart.setText("+" + _like_cnt);
		}
	}
}
