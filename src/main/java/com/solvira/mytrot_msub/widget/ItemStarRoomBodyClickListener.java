/*
 * Click handler for an ItemStarRoom body: it hands the tapped view itself, not the item, to the
 * item's view listener.
 */
package com.solvira.mytrot_msub.widget;

import android.view.View;

public class ItemStarRoomBodyClickListener implements View.OnClickListener {
	public final ItemStarRoom itemStarRoom;

	public ItemStarRoomBodyClickListener(ItemStarRoom itemStarRoom) {
		this.itemStarRoom = itemStarRoom;
	}

	@Override
	public void onClick(View view) {
		// With no listener set the tap does nothing; the position passed is -1.
		if (this.itemStarRoom.mOnClickViewListener != null)
			this.itemStarRoom.mOnClickViewListener.onClick(view, -1);
	}
}
