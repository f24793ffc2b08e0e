/*
 * Shows one purchasable product row. setData keeps the product JSON, switches between two icons
 * based on the SKU text, and fills the name and the won-suffixed price. Pay-button clicks go to
 * ItemPaymentPayClickListener, which is handed this item and so can reach getSKU and the stored
 * listener.
 */
package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.FormatUtil;

import org.json.JSONObject;

public class ItemPayment extends LinearLayout {
	public RelativeLayout _btnPay = null;
	public TextView _txtName = null;
	public TextView _txtPrice = null;
	public ImageView _imgAd = null;
	public ImageView _imgTradeVote = null;

	/**
	 * Holds the product JSON from the latest setData call. getSKU reads from it, so getSKU
	 * reflects a product only after setData.
	 */
	public JSONObject _json = null;

	public InterfaceSet.OnClickJsonListener mOnClickJsonListener = null;
	
	public ItemPayment(Context context) {
		super(context);
		inflate(getContext(), R.layout.item_payment, this);
		
		_btnPay = findViewById(R.id.btnPay);
		_txtName = findViewById(R.id.txtName);
		_txtPrice = findViewById(R.id.txtPrice);
		_imgAd = findViewById(R.id.img_ad);
		_imgTradeVote = findViewById(R.id.img_trade_vote);
		
		_btnPay.setOnClickListener(new ItemPaymentPayClickListener(this));
	}

	public String getSKU() {
		return MediaSessionCompat.getString(_json, "sku");
	}
	
	public void setData(JSONObject json) {
		_json = json;

		String sku = MediaSessionCompat.getString(_json, "sku");
		
		// SKUs are matched by substring, in this order. An SKU containing neither text leaves both
		// icons at their previous visibility.
		if (sku.contains("remove_ad")) {
			_imgAd.setVisibility(VISIBLE);
			_imgTradeVote.setVisibility(GONE);
		} else if (sku.contains("auto_ticket")) {
			_imgAd.setVisibility(GONE);
			_imgTradeVote.setVisibility(VISIBLE);
		}

		_txtName.setText(MediaSessionCompat.getString(_json, "name"));
		// The price string goes through FormatUtil.toPriceFormat and gets the won unit appended.
		_txtPrice.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(_json, "price")) + "원");
	}

	/**
	 * Only stores the listener in a public field; this class never invokes it itself.
	 */
	public void setOnClickViewListener(InterfaceSet.OnClickJsonListener listener) {
		mOnClickJsonListener = listener;
	}
}
