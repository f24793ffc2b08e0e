package com.solvira.mytrot_msub.widget;

import android.view.View;

/**
 * Relays a tap on the row body with the tapped view and index -1, and does nothing when no
 * listener is set.
 */
public class ItemStarRoom$1 implements View.OnClickListener {
	public final ItemStarRoom this$0;

	public ItemStarRoom$1(ItemStarRoom itemStarRoom) {
		this.this$0 = itemStarRoom;
	}

	@Override
	public void onClick(View view) {
		if (this.this$0.mOnClickViewListener != null)
			this.this$0.mOnClickViewListener.onClick(view, -1);
	}
}
