/*
 * Click handler for an ItemPayment pay button: it forwards the tap to the item's JSON click
 * listener with the item and its _json.
 */
package com.solvira.mytrot_msub.widget;

import android.view.View;

public class ItemPaymentPayClickListener implements View.OnClickListener {
	public final ItemPayment itemPayment;

	public ItemPaymentPayClickListener(ItemPayment itemPayment) {
		this.itemPayment = itemPayment;
	}

	@Override
	public void onClick(View view) {
		// With no listener set the tap does nothing; -1 is passed as the position.
		if (this.itemPayment.mOnClickJsonListener != null)
			this.itemPayment.mOnClickJsonListener.onClick(this.itemPayment, -1, this.itemPayment._json);
	}
}
