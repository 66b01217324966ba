/*
 * Shows one gift row: its count as "xN" and its icon loaded through Glide. An empty icon URL loads
 * the local gift_error image directly; otherwise the URL is fetched with gift_error as both
 * placeholder and error image. Errors while loading, out-of-memory included, are printed and the
 * count text set earlier stays.
 */
package com.galbeto.party.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.GiftModel;

import java.util.List;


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
        // Set before the image work so the count still shows if loading fails.
        mTVCount.setText("x" + data.getNumber());

        try {
            mIVGiftItem.refreshDrawableState();
            Context context = PartyApp.getContext();
            String url = data.getIcon();
            if (TextUtils.isEmpty(url)) {
                // dontAnimate shows each image without a transition, so a recycled row swaps
                // pictures at once.
                Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.gift_error))
                    .dontAnimate()
                    .into(mIVGiftItem);
            } else {
                Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .error(R.mipmap.gift_error)
                    .placeholder(R.mipmap.gift_error)
                    .into(mIVGiftItem);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
