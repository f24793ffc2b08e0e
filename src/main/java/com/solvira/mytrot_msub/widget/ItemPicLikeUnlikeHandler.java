/*
 * Response handler for the unlike request. Both callbacks are empty, so the count and heart set by
 * the click listener stay as they are whatever the outcome.
 */
package com.solvira.mytrot_msub.widget;

import android.content.Context;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class ItemPicLikeUnlikeHandler extends CustomJsonHttpResponseHandler
{
  public final ItemPicLike itemPicLike;

  public ItemPicLikeUnlikeHandler(ItemPicLike itemPicLike, Context context, String callName)
  {
    super(context, callName);
    this.itemPicLike = itemPicLike;
  }

  @Override
  public void onFailure(Call<JsonObject> call, Throwable throwable)
  {
  }

  @Override
  public void onResponse(int statusCode, String status, JSONObject result)
  {
  }
}
