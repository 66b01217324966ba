/*
 * Shows a grid of gifts with icon and gold price, highlighting the one whose gid matches the
 * choice kept in AppSetting. The choice lives outside the adapter, so every bind reads it, and a
 * click writes it, logs the event and rebinds all rows to move the highlight.
 */
package com.galbeto.party.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.EventLogUtil;

import java.util.ArrayList;
import java.util.List;


public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ReceiveHolder> {

    private List<GiftModel> mList;

    /**
     * Copies tracks into a fresh list; a null argument yields an empty adapter.
     */
    public GiftAdapter(List<GiftModel> tracks) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (tracks != null) {
            mList.addAll(tracks);
        }
    }

    /**
     * Unlike the constructor, tracks must not be null here.
     */
    public void update(List<GiftModel> tracks) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(tracks);
        notifyDataSetChanged();
    }

    @Override
    public ReceiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item,
                parent, false);
        return new ReceiveHolder(v);
    }

    @Override
    public void onBindViewHolder(ReceiveHolder holder, int position) {
        GiftModel track = mList.get(position);
        // 默认选中第一项
        if (position == 0 && AppSetting.getGiftChooseID() == -1) {
            AppSetting.putGiftChoose(track);
        }

        Glide.with(holder.itemView.getContext())
                .load(track.getIcon())
                .dontAnimate()
                .into(holder.mIcon);
        holder.mMoney.setText(String.valueOf(track.getGold()));

        // Selection is set both ways because recycled rows may still carry the previous state.
        if (track.getGid() == AppSetting.getGiftChooseID()) {
            holder.mRoot.setSelected(true);
        } else {
            holder.mRoot.setSelected(false);
        }

        holder.mRoot.setOnClickListener(v ->  {
            // Stores the tapped gift, then a full refresh clears the old highlight and marks the
            // new one.
            AppSetting.putGiftChoose(track);
            updateAdapter();
            EventLogUtil.logEvent("礼物", "Choose", track.getName());
        });
    }

    public void updateAdapter() {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    public static class ReceiveHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private View      mRoot;
        private TextView  mMoney;

        public ReceiveHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.mIcon);
            mMoney = itemView.findViewById(R.id.mMoney);
            mRoot = itemView.findViewById(R.id.mGiftRoot);

        }
    }
}
