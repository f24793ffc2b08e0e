/*
 * Renders a product row whose description is built as HTML from vote and point values in the JSON.
 * setData fills the name and price and resets the description. It rebuilds and shows the
 * description only when both base values are positive, appending at most one bonus line.
 * Pay-button clicks go to ItemPaymentDevPayClickListener with this item.
 */
package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.FormatUtil;

import org.json.JSONObject;

public class ItemPaymentDev extends LinearLayout {
	public View _btnPay = null;
	public TextView _txtName = null;
	public TextView _txtPrice = null;
	public TextView _txtDesc = null;

	public JSONObject _json = null;

	public InterfaceSet.OnClickJsonListener mOnClickJsonListener = null;

	public ItemPaymentDev(Context context) {
		super(context);
		inflate(getContext(), R.layout.item_payment_dev, this);

		_btnPay = findViewById(R.id.btnPay);
		_txtName = findViewById(R.id.txtName);
		_txtPrice = findViewById(R.id.txtPrice);
		_txtDesc = findViewById(R.id.txtDesc);

		_btnPay.setOnClickListener(new ItemPaymentDevPayClickListener(this));
	}

	public void setData(JSONObject json) {
		_json = json;

		_txtName.setText(MediaSessionCompat.getString(_json, "description"));
		_txtPrice.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(_json, "price")) + "원");

		// Reset first so a reused row does not keep an earlier description when the new data has
		// no base reward.
		_txtDesc.setText("");
		_txtDesc.setVisibility(View.GONE);

		int vote_cnt = MediaSessionCompat.getInteger(_json, "vote_cnt");
		int point = MediaSessionCompat.getInteger(_json, "point");
		int bonus_vote_cnt = MediaSessionCompat.getInteger(_json, "bonus_vote_cnt");
		int bonus_point = MediaSessionCompat.getInteger(_json, "bonus_point");
		String tag = MediaSessionCompat.getString(_json, "tag");

		// A non-empty tag becomes a bold bracketed prefix with a trailing space, e.g. "NEW"
		// becomes "<b>[NEW]</b> ". An empty tag is used unchanged in the bonus line.
		if (!FormatUtil.isNullorEmpty(tag)) {
			tag = String.format("<b>[%s]</b> ", tag);
		}

		// Both base values must be positive. If either is zero, the description stays hidden even
		// when bonus values exist.
		if (vote_cnt > 0 && point > 0) {
			// Only the base point goes through toPriceFormat; the bonus numbers below are
			// concatenated as they are.
			String desc = String.format("투표권 <font color='#d4364f'>%d장</font>과 포인트 <font color='#d4364f'>%sP</font>를 선물로 드려요.", vote_cnt, FormatUtil.toPriceFormat(point));
			String desc1 = "";
			// Branches are tried in this order, so only one bonus line is added. Example: vote_cnt
			// 10, point 1000, bonus_vote_cnt 2 and bonus_point 0 take the second branch. That
			// gives the base sentence, a line break, the tag, then the bonus-vote text with 2 and
			// a closing asterisk.
			if (bonus_vote_cnt > 0 && bonus_point > 0) {
				desc1 += "<br>* ";
				desc1 += (tag + "<font color='#d4364f'>보너스</font> 투표권 <font color='#d4364f'><b>" + bonus_vote_cnt + "장</b></font>과 포인트 <font color='#d4364f'><b>" + bonus_point + "P</b></font> 추가 *");
			} else if (bonus_vote_cnt > 0) {
				desc1 += "<br>* ";
				desc1 += (tag + "<font color='#d4364f'>보너스</font> 투표권 <font color='#d4364f'><b>" + bonus_vote_cnt + "장</b></font> 추가 *");
			} else if (bonus_point > 0) {
				desc1 += "<br>* ";
				desc1 += (tag + "<font color='#d4364f'>보너스</font> 포인트 <font color='#d4364f'><b>" + bonus_point + "P</b></font> 추가 *");
			}

			// Html.fromHtml turns the font, bold and br tags into styled text.
			_txtDesc.setText(Html.fromHtml(desc + desc1));
			_txtDesc.setVisibility(View.VISIBLE);
		}
	}

	public void setOnClickViewListener(InterfaceSet.OnClickJsonListener listener) {
		mOnClickJsonListener = listener;
	}
}
