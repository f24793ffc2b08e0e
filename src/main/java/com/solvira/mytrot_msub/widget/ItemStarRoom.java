/*
 * Renders one post row: message text, nickname with level, like and comment counts, and an
 * optional thumbnail. setData fills these from the JSON, and setVisibleRowLine toggles the divider
 * separately. Body taps go to ItemStarRoomBodyClickListener, which receives this item.
 */
package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class ItemStarRoom extends LinearLayout {
	public TextView _txtMessage = null;
	public TextView _txtNickname = null;
	public TextView _txtLike = null;
	public TextView _txtComment = null;
	public LinearLayout _baseRight = null;
	public SquareImageView _img01 = null;
	public View _baseLine = null;
	
	public InterfaceSet.OnClickViewListener mOnClickViewListener = null;

	public ItemStarRoom(Context context) {
		super(context);
		inflate(getContext(), R.layout.item_star_room, this);

		_txtMessage = findViewById(R.id.txtMessage);
		_txtNickname = findViewById(R.id.txtNickname);
		_txtLike = findViewById(R.id.txtLike);
		_txtComment = findViewById(R.id.txtComment);
		_baseRight = findViewById(R.id.baseRight);
		_img01 = findViewById(R.id.img01);
		_baseLine = findViewById(R.id.baseLine);

		findViewById(R.id.baseBody).setOnClickListener(new ItemStarRoomBodyClickListener(this));
	}

	/**
	 * Switches the divider between VISIBLE and GONE, so a hidden divider takes no space in the
	 * row.
	 */
	public void setVisibleRowLine(boolean visible) {
		_baseLine.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setData(JSONObject json) {
		String img01 = MediaSessionCompat.getStringUrl(json, "img01");
		_txtMessage.setText(MediaSessionCompat.getString(json, "cont"));
		// Nickname and level are joined as, e.g., "nick Lv.3" for a member_lv of 3.
		_txtNickname.setText(MediaSessionCompat.getString(json, "member_nick") + " Lv." + MediaSessionCompat.getString(json, "member_lv"));
		// Counts are shown as raw strings after fixed Korean labels for likes and comments.
		_txtLike.setText("좋아요 " + MediaSessionCompat.getString(json, "like_cnt"));
		_txtComment.setText("댓글 " + MediaSessionCompat.getString(json, "comment_cnt"));

		// Rounded clipping is set on every call, before the image branch, so it applies whenever
		// the thumbnail is shown.
		_img01.setBackground(getContext().getDrawable(R.drawable._s_background_rounding));
		_img01.setClipToOutline(true);
		// Without img01 the thumbnail is hidden instead of showing the placeholder, so the row
		// shows only text.
		if (!FormatUtil.isNullorEmpty(img01)) {
			Picasso.with(getContext())
					.load(img01)
					.fit()
					.placeholder(R.drawable.img_noimg)
					.into(_img01);
			_img01.setVisibility(VISIBLE);
		} else {
			_img01.setVisibility(GONE);
		}
	}
	
	/**
	 * Only stores the listener in a public field; this class never invokes it itself.
	 */
	public void setOnClickViewListener(InterfaceSet.OnClickViewListener listener) {
		mOnClickViewListener = listener;
	}
}
