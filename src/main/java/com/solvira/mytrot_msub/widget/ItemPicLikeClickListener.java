/*
 * Toggles a picture's like when its image is tapped, using the heart's selected state as the
 * current like flag. The count and heart are updated locally right away. The matching like or
 * unlike request is queued with the user number from SPUtil and the picture number.
 */
package com.solvira.mytrot_msub.widget;

import android.view.View;

import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class ItemPicLikeClickListener
  implements View.OnClickListener
{
  public final ItemPicLike item;

  public ItemPicLikeClickListener(ItemPicLike itemPicLike)
  {
    this.item = itemPicLike;
  }

  @Override
  public void onClick(View view)
  {
    // Example: unselected with count 5 sends a like and shows "+6". Tapping again sends an unlike
    // and shows "+5".
    if (!item._txtHeart.isSelected())
    {
      // like
      item._like_cnt += 1;
      Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_artist_pic_like(SPUtil.getInstance().getUserNoEnc(item.getContext()), item._artist_pic_no);
      // call.toString() is passed as the handler's call name.
      call.enqueue(new ItemPicLikeLikeHandler(item, item.getContext(), call.toString()));
      item._txtHeart.setSelected(true);
      item._txtHeart.setText("+" + item._like_cnt);
    }
    else
    {
      // unlike
      item._like_cnt -= 1;
      Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_artist_pic_unlike(SPUtil.getInstance().getUserNoEnc(item.getContext()), item._artist_pic_no);
      call.enqueue(new ItemPicLikeUnlikeHandler(item, item.getContext(), call.toString()));
      item._txtHeart.setSelected(false);
      item._txtHeart.setText("+" + item._like_cnt);
    }
  }
}
