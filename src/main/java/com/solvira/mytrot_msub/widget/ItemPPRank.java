package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;

import org.json.JSONObject;

/**
 * One prize box of the draw event header: the rank badge and what that rank wins, read from
 * data.bonus["1".."5"] (bonus_vote_cnt tickets and/or bonus_point points).
 */
public class ItemPPRank extends LinearLayout {
	public ImageView		_imgRank		= null;
	public TextView			_txtReward		= null;

	public ItemPPRank(Context context) {
		super(context);
		init();
	}

	public ItemPPRank(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// The layout inflates into this view, so the lookups below find its children.
		inflate(getContext(), R.layout.widget_pp_rank, this);

		_imgRank = findViewById(R.id.imgRank);
		_txtReward = findViewById(R.id.txtReward);
	}

	/**
	 * Ranks 1 to 5 get their badge; any other value keeps the view as it is.
	 */
	public void setRank(int rank) {
		switch (rank) {
			case 1 : _imgRank.setImageResource(R.drawable.ic_draw_rank_1); break;
			case 2 : _imgRank.setImageResource(R.drawable.ic_draw_rank_2); break;
			case 3 : _imgRank.setImageResource(R.drawable.ic_draw_rank_3); break;
			case 4 : _imgRank.setImageResource(R.drawable.ic_draw_rank_4); break;
			case 5 : _imgRank.setImageResource(R.drawable.ic_draw_rank_5); break;
		}
	}

	/**
	 * A null or empty prize (no bonus for this rank) shows "-".
	 */
	public void setData(JSONObject json) {
		// Missing keys default to 0, so an absent prize falls through to "-".
		int bonus_vote = MediaSessionCompat.getInteger(json, "bonus_vote_cnt", 0);
		double bonus_point = MediaSessionCompat.getDouble(json, "bonus_point", 0.00);

		// Zero or negative amounts count as no prize; both positive shows two lines.
		if (bonus_point > 0 && bonus_vote > 0) {
			// Points are cut to an int for display, e.g. 150.7 shows as "150P".
			_txtReward.setText("투표권 " + bonus_vote + "장\n" + (int) bonus_point + "P");
		} else if (bonus_point > 0) {
			_txtReward.setText((int) bonus_point + "P");
		} else if (bonus_vote > 0) {
			_txtReward.setText("투표권 " + bonus_vote + "장");
		} else {
			_txtReward.setText("-");
		}
	}
}
