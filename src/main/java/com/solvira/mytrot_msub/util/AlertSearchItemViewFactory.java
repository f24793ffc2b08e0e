/*
 * Fills one suggestion row of the search list. It reads key01 and key02 from the row's JSON object
 * and shows them in the two text views. Each view gets a click listener that picks its keyword.
 */
package com.solvira.mytrot_msub.util;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.view.GListView;

import org.json.JSONObject;

public class AlertSearchItemViewFactory implements GListView.IMakeView {

    final AlertSearch search;

    public AlertSearchItemViewFactory(AlertSearch search) {
        this.search = search;
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup parent) {

        JSONObject obj = adapter.getItem(position);

        TextView txtKeyword01 = v.findViewById(R.id.txtKeyword01);
        TextView txtKeyword02 = v.findViewById(R.id.txtKeyword02);

        String key01 = MediaSessionCompat.getString(obj, "key01");
        String key02 = MediaSessionCompat.getString(obj, "key02");

        txtKeyword01.setText(key01);
        txtKeyword02.setText(key02);

        // Each call sets new listeners, so the views always pick the keywords of the position just
        // bound.
        txtKeyword01.setOnClickListener(new AlertSearchKey01ClickListener(this, key01));
        txtKeyword02.setOnClickListener(new AlertSearchKey02ClickListener(this, key02));

        return v;
    }
}
