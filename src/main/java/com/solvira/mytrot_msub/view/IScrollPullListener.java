/*
 * Callbacks SliderListView fires when a pull past its threshold ends.
 */
package com.solvira.mytrot_msub.view;

import android.content.Context;

public interface IScrollPullListener {
	public void onPullUp(Context c);
	public void onPullDown(Context c);
}
