/*
 * Processes the owned-item list response on the AtvMore screen and drives what follows from it.
 * The sku of each item is appended to AtvMore._myItemList, and three AtvMore.checkItemExist calls
 * then decide whether the ad views are hidden or an ad is loaded, the stored booster flag, and
 * whether a payment prompt appears. Each flag write first resets the matching cached SPUtil field
 * to -1 and then writes the preference. Last, while either heart value is still negative, it sends
 * the member_get_rcmd_code request, which AtvMoreRecommendPointHandler handles.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreMyItemListHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public final Dialog dialog;

        public AtvMoreMyItemListHandler(AtvMore more, Context caller, String logTitle, Dialog dialog) {
            super(caller, logTitle);
            this.atvMore = more;
            this.dialog = dialog;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            // The dialog is closed before any parsing, so it goes away even when the data is
            // missing.
            MediaSessionCompat.dismiss(this.dialog);
            JSONArray jArray = MediaSessionCompat.getJSONArray(jObj, "data");
            // When data yields no array, nothing is added, but the ad, booster and prompt steps
            // below still run.
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    // Only the sku string of each element is kept, appended in array order.
                    this.atvMore._myItemList.add(MediaSessionCompat.getString(MediaSessionCompat.getJSONObject(jArray, i), "sku"));
                }
            }
            SPUtil spu;
            if (this.atvMore.checkItemExist("remove_ad")) {
                spu = SPUtil.getInstance();
                spu._isHaveAdRemoveItem = -1;
                spu.writeBoolean(this.atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", true);
                // Owning remove_ad hides both ad containers and loads no ad.
                this.atvMore._baseAdView.setVisibility(View.GONE);
                this.atvMore._adViewCauly.setVisibility(View.GONE);
            } else {
                spu = SPUtil.getInstance();
                spu._isHaveAdRemoveItem = -1;
                spu.writeBoolean(this.atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", false);
                // Without it, the banner container is shown and a new AdRequest is loaded into
                // _adView on every response.
                this.atvMore._baseAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                this.atvMore._adView.loadAd(adRequest);
            }
            boolean valBooster = this.atvMore.checkItemExist("booster");
            SPUtil.getInstance()._isHaveBoosterItem = -1;
            SPUtil.getInstance().writeBoolean(this.atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM", valBooster);
            // Read straight from the spu.pn.sys preferences rather than through SPUtil; an absent
            // key gives 1.
            int enterCount = this.atvMore.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_ENTER_MORE_COUNT", 1);
            // The prompt shows when the count leaves remainder 15 when divided by 20, so on counts
            // 15, 35, 55 and so on, and only without auto_ticket. With the default of 1 it never
            // shows.
            if (enterCount % 20 == 15 && !this.atvMore.checkItemExist("auto_ticket")) {
                Alert alert = new Alert();
                // This close listener opens the payment screen when the button at position 1 is
                // picked.
                alert._closeListener = new AtvMorePaymentCloseListener(this);
                alert.showAlert(this.atvMore,
                        "1\uc2dc\uac04 \ub9c8\ub2e4 \ud22c\ud45c\uad8c\uc744 10\uc7a5\uc529 \ucda9\uc804\ud574\uc8fc\ub294 \uc0c1\ud488\uc774 \uc788\uc2b5\ub2c8\ub2e4.\n\n\ud655\uc778\ud574\ubcf4\uc2dc\uaca0\uc2b5\ub2c8\uae4c?",
                        false, new String[]{"\ud655\uc778", "\ucde8\uc18c"});
            }
            SPUtil.getInstance().readString(this.atvMore, "spu.pn.sys", "SPU_K_RCMD_CODE", "");
            // The recommendation code is fetched only while a heart value is negative; once
            // AtvMoreRecommendPointHandler stores them, with 0 as the default, the call is not
            // repeated.
            if (this.atvMore._heart_recommend < 0 || this.atvMore._heart_recommend_rcv < 0) {
                // A new progress dialog is shown for this call and handed to
                // AtvMoreRecommendPointHandler, whose callbacks close it.
                Dialog progressDialog = MediaSessionCompat.show(this.atvMore, null);
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_rcmd_code(SPUtil.getInstance().getUserNoEnc(this.atvMore));
                call.enqueue(new AtvMoreRecommendPointHandler(this.atvMore, this.atvMore, call.toString(), progressDialog));
            }
        }

        /**
         * On failure the item list, ad views and flags are left as they were.
         */
        public void onFailure(Call<JsonObject> call, Throwable t) {
            MediaSessionCompat.dismiss(this.dialog);
        }
    }
