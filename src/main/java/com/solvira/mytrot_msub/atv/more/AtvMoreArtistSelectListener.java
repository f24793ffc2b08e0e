/*
 * Handles a click on an artist row: the row's JSON gives the artist number and name, the name goes
 * into AtvMore's artist text field, and the number is passed on to AtvMore.callApi_fan_get.
 */
package com.solvira.mytrot_msub.atv.more;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.solvira.mytrot_msub.common.InterfaceSet;

import org.json.JSONObject;

    public class AtvMoreArtistSelectListener implements InterfaceSet.OnClickJsonListener {

        public final AtvMore atvMore;

        public AtvMoreArtistSelectListener(AtvMore more) {
            this.atvMore = more;
        }

        public void onClick(View v, int position, JSONObject data) {
            // A null row is ignored, so the text field and the fan data stay as they were.
            if (data != null) {
                int artistNo = MediaSessionCompat.getInteger(data, "no");
                this.atvMore._txtArtist.setText(MediaSessionCompat.getString(data, "name"));
                this.atvMore.callApi_fan_get(artistNo);
            }
        }
    }
