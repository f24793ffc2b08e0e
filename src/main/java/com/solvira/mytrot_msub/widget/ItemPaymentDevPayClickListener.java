/*
 * Click handler for an ItemPaymentDev pay button: it forwards the tap to the item's JSON click
 * listener with the item and its _json.
 */
package com.solvira.mytrot_msub.widget;

import android.view.View;

public class ItemPaymentDevPayClickListener implements View.OnClickListener {
	public final ItemPaymentDev itemPaymentDev;

	public ItemPaymentDevPayClickListener(ItemPaymentDev itemPaymentDev) {
		this.itemPaymentDev = itemPaymentDev;
	}

	@Override
	public void onClick(View view) {
		// With no listener set the tap does nothing; -1 stands in the position argument.
		if (this.itemPaymentDev.mOnClickJsonListener != null)
			this.itemPaymentDev.mOnClickJsonListener.onClick(this.itemPaymentDev, -1, this.itemPaymentDev._json);
	}
}
