package com.galbeto.party.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.GiftModel;

import java.util.List;

import unnamed.dk;

/**
 * Gift row: count text plus an icon, falling back to the gift_error image.
 */
public class GiftHolder extends BaseViewHolder {

    @BindView(R.id.mIVGiftItem)
    ImageView mIVGiftItem;
    @BindView(R.id.mTVCount)
    TextView  mTVCount;
    private OnClickItem msgOnClickItem = null;
    private Object msg;

    public GiftHolder(final View itemView, final OnClickItem clickItem) {
        super(itemView);
        msgOnClickItem = clickItem;
    }

    public void bindView(List<GiftModel> datas, int position) {
        GiftModel data = datas.get(position);
        // A null entry throws here, outside the try below.
        mTVCount.setText("x" + data.getNumber());

        try {
            mIVGiftItem.refreshDrawableState();
            Context context = PartyApp.getContext();
            String url = data.getIcon();
            // A null or empty icon URL loads the gift_error resource directly instead of a URL.
            if (TextUtils.isEmpty(url)) {
                dk.a_11(context)
                    .a(Integer.valueOf(R.mipmap.gift_error))
                    .a_5()
                    .a(mIVGiftItem);
            } else {
                dk.a_11(context)
                    .a(url)
                    .a_5()
                    .b(R.mipmap.gift_error)
                    .c_2(R.mipmap.gift_error)
                    .a(mIVGiftItem);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
