package com.solvira.mytrot_msub.widget;

import android.view.View;
import android.widget.TextView;

import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class ItemPicLike$1
  implements View.OnClickListener
{
  public final ItemPicLike this$0;

  public ItemPicLike$1(ItemPicLike itemPicLike)
  {
    this.this$0 = itemPicLike;
  }

  @Override
  public void onClick(View view)
  {
    ItemPicLike item = this.this$0;
    // The selected state of the heart decides the action: unselected means like, selected means
    // unlike.
    if (!item._txtHeart.isSelected())
    {
      // like
      item._like_cnt += 1;
      Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_artist_pic_like(SPUtil.getInstance().getUserNoEnc(item.getContext()), item._artist_pic_no);
      call.enqueue(new ItemPicLike$2(this.this$0, item.getContext(), call.toString()));
      item._txtHeart.setSelected(true);
      TextView heartText = item._txtHeart;
      StringBuilder heartLabel = new StringBuilder();
      heartLabel.append("+");
      heartLabel.append(item._like_cnt);
      heartText.setText(heartLabel.toString());
    }
    else
    {
      // unlike
      item._like_cnt -= 1;
      Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_artist_pic_unlike(SPUtil.getInstance().getUserNoEnc(item.getContext()), item._artist_pic_no);
      call.enqueue(new ItemPicLike$3(this.this$0, item.getContext(), call.toString()));
      item._txtHeart.setSelected(false);
      TextView heartText = item._txtHeart;
      StringBuilder heartLabel = new StringBuilder();
      heartLabel.append("+");
      heartLabel.append(item._like_cnt);
      heartText.setText(heartLabel.toString());
    }
  }
}
