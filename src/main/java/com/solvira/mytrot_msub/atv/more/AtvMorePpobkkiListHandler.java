/*
 * Handles the list response for AtvMore's event panel. On a zero status it stores the diff value,
 * refreshes the timer text, starts a shared countdown timer, and then shows or hides _baseEventPP
 * along with a count of unused entries. A nonzero status shows the server message instead, and a
 * transport failure is ignored.
 */
package com.solvira.mytrot_msub.atv.more;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMorePpobkkiListHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public AtvMorePpobkkiListHandler(AtvMore more, Context caller, String logTitle) {
            super(caller, logTitle);
            this.atvMore = more;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            if (statusCode == 0) {
                JSONObject data = MediaSessionCompat.getJSONObject(jObj, "data");
                JSONArray jlist = MediaSessionCompat.getJSONArray(data, "list");
                // A missing diff is stored as -1.
                this.atvMore._diff = MediaSessionCompat.getInteger(data, "diff", -1);
                this.atvMore.showTimerText();
                // The timer is built only once and then reused: it runs four hours (14,400,000 ms,
                // or 14,400 one-second ticks). start is called again on every successful response.
                if (this.atvMore._timer == null) {
                    this.atvMore._timer = new AtvMorePpobkkiTimer(this.atvMore, 14400000, 1000);
                }
                this.atvMore._timer.start();
                // An absent or empty list hides the panel, but only after the timer has already
                // started.
                if (jlist == null || jlist.length() < 1) {
                    this.atvMore._baseEventPP.setVisibility(View.GONE);
                    return;
                }
                // Format string with two %s slots, filled with the total entry count and then the
                // remaining count.
                String text = "총 %s장, 지금 %s장 남았어요.";
                this.atvMore._baseEventPP.setVisibility(View.VISIBLE);
                if (jlist.length() > 0) {
                    int remainCount = 0;
                    for (int i = 0; i < jlist.length(); i++) {
                        JSONObject temp = MediaSessionCompat.getJSONObject(jlist, i);
                        // An entry counts as remaining only when use_yn is exactly "N"; a missing
                        // or other value counts as used. For example, entries N, Y, N give 3 in
                        // total and 2 remaining.
                        if ("N".equals(MediaSessionCompat.getString(temp, "use_yn"))) {
                            remainCount++;
                        }
                    }
                    // Both numbers go through FormatUtil.toPriceFormat before they fill the text.
                    this.atvMore._txtRemainCountPP.setText(String.format(text, new Object[]{FormatUtil.toPriceFormat(jlist.length()), FormatUtil.toPriceFormat(remainCount)}));
                    this.atvMore._txtRemainCountPP.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            new Alert().showAlert(this.atvMore, errorMsg);
        }

        public void onFailure(Call<JsonObject> call, Throwable t) {
        }
    }
