package com.solvira.mytrot_msub.widget;

import android.view.View;

public class ItemPayment$1 implements View.OnClickListener {
	public final ItemPayment this$0;

	public ItemPayment$1(ItemPayment itemPayment) {
		this.this$0 = itemPayment;
	}

	/**
	 * Does nothing until a listener is set, and passes the current _json, which may still be null.
	 */
	@Override
	public void onClick(View view) {
		if (this.this$0.mOnClickJsonListener != null)
			this.this$0.mOnClickJsonListener.onClick(this.this$0, -1, this.this$0._json);
	}
}
