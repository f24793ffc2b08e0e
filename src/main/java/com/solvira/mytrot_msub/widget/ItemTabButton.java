package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.InterfaceSet;

/**
 * One tab of SlideTabView: a title that turns bold on a coloured bar while selected. A tap reports
 * the tab's index through the OnClickViewListener.
 */
public class ItemTabButton extends LinearLayout {
	public TextView		_txtTitle		= null;
	public View			_viewLine		= null;

	/**
	 * Index reported on tap; defaults to 0 until setIndex is called.
	 */
	public int			mIndex			= 0;

	public InterfaceSet.OnClickViewListener mOnClickViewListener = null;

	public ItemTabButton(Context context) {
		super(context);
		init();
	}

	public ItemTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setOrientation(VERTICAL);
		inflate(getContext(), R.layout.widget_tab_button, this);

		_txtTitle = findViewById(R.id.txtTitle);
		_viewLine = findViewById(R.id.viewLine);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickViewListener != null)
					mOnClickViewListener.onClick(ItemTabButton.this, mIndex);
			}
		});
		// Called after the views are found, so the tab starts in its unselected look.
		setSelected(false);
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	/**
	 * iconRes 0 shows the title alone; any other drawable id is shown left of the title.
	 */
	public void setTitle(String title, int iconRes) {
		_txtTitle.setText(title);
		_txtTitle.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Guards calls made before init has found the views.
		if (_txtTitle == null) return;

		_txtTitle.setTextColor(selected ? 0xFF7D4FD9 : 0xFF6A7285);
		_txtTitle.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		// The bar is INVISIBLE rather than GONE, so the tab keeps its height when deselected.
		_viewLine.setVisibility(selected ? VISIBLE : INVISIBLE);
	}

	public void setOnClickViewListener(InterfaceSet.OnClickViewListener listener) {
		mOnClickViewListener = listener;
	}
}
