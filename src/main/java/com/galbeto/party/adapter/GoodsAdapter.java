/*
 * Lists purchasable goods, showing the gold amount as the title, the price, an optional bonus line
 * and a best-offer badge, and hands a tapped item to one registered OnItemClickListener. The list
 * can be replaced through update, which refreshes every row.
 */
package com.galbeto.party.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.pay.GoodsModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

    private List<GoodsModel> mList;

    public OnItemClickListener mListener;

    /**
     * Keeps the given list itself rather than a copy, so update later clears and refills that same
     * list object; null starts an empty list.
     */
    public GoodsAdapter(List<GoodsModel> tracks) {
        mList = tracks;
        if (mList == null) {
            mList = new ArrayList<>();
        }

    }

    public void update(List<GoodsModel> tracks) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        if (tracks != null) {
            mList.addAll(tracks);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void addOnClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item,
                parent, false);
        return new GoodsHolder(v);
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        GoodsModel item = mList.get(position);
        holder.mGoodsName.setText(String.valueOf(item.getGold()));
        holder.mGoodsPrice.setText(item.getPrice());

        // The bonus line formats account_desc with the give amount and is written only when give
        // is non-zero.
        if (item.getGive() != 0) {
            holder.mGoodsDesc.setText(PartyApp.getContext().getString(R.string.account_desc, item.getGive()));
        }

        // Missing badge data hides the badge the same way as a badge that is not best.
        if ((item.getBadge() != null) && (item.getBadge().isBest())) {
            holder.mGoodsBest.setVisibility(View.VISIBLE);
        } else {
            holder.mGoodsBest.setVisibility(View.GONE);
        }

        // A tap does nothing until a listener is registered; the listener is read at tap time, so
        // one added later still works.
        holder.itemView.setOnClickListener(v ->  {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    class GoodsHolder extends RecyclerView.ViewHolder {

        private TextView mGoodsName;
        private TextView mGoodsDesc;
        private TextView mGoodsPrice;
        private View     mGoodsBest;

        public GoodsHolder(View itemView) {
            super(itemView);
            mGoodsName = itemView.findViewById(R.id.goods_item_name);
            mGoodsPrice = itemView.findViewById(R.id.goods_item_price);
            mGoodsDesc = itemView.findViewById(R.id.goods_item_des);
            mGoodsBest = itemView.findViewById(R.id.goods_item_best);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(GoodsModel item);
    }
}
