package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Top-3 box of the star room main screen: a title and the first three rows of a ranking, the
 * user's own nick in orange bold.
 */
public class ItemStarRoomTop extends LinearLayout {
	public TextView _txtTitle = null;
	public TextView _txtRank01 = null;
	public TextView _txtRank02 = null;
	public TextView _txtRank03 = null;

	public ItemStarRoomTop(Context context) {
		super(context);
		init();
	}

	public ItemStarRoomTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setOrientation(VERTICAL);
		inflate(getContext(), R.layout.widget_star_room_top, this);

		_txtTitle = findViewById(R.id.txtTitle);
		_txtRank01 = findViewById(R.id.txtRank01);
		_txtRank02 = findViewById(R.id.txtRank02);
		_txtRank03 = findViewById(R.id.txtRank03);
	}

	public void setTitle(String title) {
		_txtTitle.setText(title);
	}

	/**
	 * Rows are ranking rows (rank, nick, lv); a null or short list leaves the missing places "-".
	 */
	public void setData(JSONArray list, String myNick) {
		TextView[] rows = { _txtRank01, _txtRank02, _txtRank03 };

		for (int i = 0; i < rows.length; i++) {
			JSONObject o = (list != null) ? MediaSessionCompat.getJSONObject(list, i) : null;
			if (o == null) {
				rows[i].setText((i + 1) + ". -");
				continue;
			}

			// A row without rank takes its place number, e.g. the second row becomes 2.
			int rank = MediaSessionCompat.getInteger(o, "rank", i + 1);
			// The nick is trimmed, and the comparison below trims myNick too, so padding on either
			// side still matches.
			String nick = MediaSessionCompat.getString(o, "nick").trim();
			String nickStr = nick + " Lv." + MediaSessionCompat.getString(o, "lv");

			// highlight the current user's own row
			if (myNick != null && !nick.isEmpty() && nick.equals(myNick.trim())) {
				// The markup is passed through Html.fromHtml, so the nick itself is read as HTML
				// too.
				nickStr = "<font color='#ff9900'><b>" + nickStr + "</b></font>";
			}
			rows[i].setText(Html.fromHtml(rank + ". " + nickStr));
		}
	}
}
