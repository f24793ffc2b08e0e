/*
 * Renders one numbered ball with an optional multiplier count. The JSON overload reads "num" and
 * "count" and passes the number to the int overload, which picks the background by numeric band
 * and sets the number text. It then fills and shows the count label.
 */
package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;

import org.json.JSONObject;

public class ItemLuckyBall extends RelativeLayout {
	public RelativeLayout	_baseBall		= null;
	public TextView			_txtBall		= null;
	public TextView			_txtCount		= null;

	public ItemLuckyBall(Context context) {
		super(context);
		init();
	}

	public ItemLuckyBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemLuckyBall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Every constructor calls this, so the three view fields are set before any setData call. Both
	 * setData overloads use them directly.
	 */
	public void init() {
		inflate(getContext(), R.layout.item_lucky_ball, this);

		_baseBall = findViewById(R.id.baseBall);
		_txtBall = findViewById(R.id.txtBall);
		_txtCount = findViewById(R.id.txtCount);
	}

	public void setData(JSONObject json) {
		int num = MediaSessionCompat.getInteger(json, "num");
		int count = MediaSessionCompat.getInteger(json, "count");

		setData(num);
		// A count of 3 shows as "X3". Only the JSON overload touches this label, so setData(int)
		// alone leaves it as it was.
		_txtCount.setText("X" + count);
		_txtCount.setVisibility(VISIBLE);
	}

	/**
	 * Bands are inclusive upper bounds: 7 gives bg_ball1, 27 gives bg_ball3 and 45 gives bg_ball5.
	 * Values of 0 or below fall into the first band. Values above 45 match no branch, so the
	 * background keeps whatever was set before while the text still updates.
	 */
	public void setData(int ball_num) {
		if (ball_num <= 10) {
			_baseBall.setBackgroundResource(R.drawable.bg_ball1);
		} else if (ball_num <= 20) {
			_baseBall.setBackgroundResource(R.drawable.bg_ball2);
		} else if (ball_num <= 30) {
			_baseBall.setBackgroundResource(R.drawable.bg_ball3);
		} else if (ball_num <= 40) {
			_baseBall.setBackgroundResource(R.drawable.bg_ball4);
		} else if (ball_num <= 45) {
			_baseBall.setBackgroundResource(R.drawable.bg_ball5);
		}
		_txtBall.setText(String.valueOf(ball_num));
	}

}
