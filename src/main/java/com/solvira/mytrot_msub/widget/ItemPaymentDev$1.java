package com.solvira.mytrot_msub.widget;

import android.view.View;

/**
 * Click relay for the pay button. It is a no-op without a listener, and the index is always -1.
 */
public class ItemPaymentDev$1 implements View.OnClickListener {
	public final ItemPaymentDev this$0;

	public ItemPaymentDev$1(ItemPaymentDev itemPaymentDev) {
		this.this$0 = itemPaymentDev;
	}

	@Override
	public void onClick(View view) {
		if (this.this$0.mOnClickJsonListener != null)
			this.this$0.mOnClickJsonListener.onClick(this.this$0, -1, this.this$0._json);
	}
}
