/*
 * Opens the artist picker with default options from the board form. The pick comes back through
 * AlertPop's _artist_no and _txtArtist.
 */
package com.solvira.mytrot_msub.util;

import android.view.View;

public class VoteArtistOpenListener implements View.OnClickListener {
    final AlertPop outer;
    public VoteArtistOpenListener(AlertPop alert) {
        this.outer = alert;
    }

    @Override
    public void onClick(final View v) {
        outer.showVoteArtist(outer.mContext);
    }
}
