/*
 * Shows a RecyclerView of integer counts using select_count_item rows and CountHolder, passing
 * every holder the list, its own position and the currently selected position so it can mark the
 * chosen row. The list changes only through addAll and removeAll, each followed by a range
 * notification.
 */
package com.galbeto.party.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.adapter.holder.BaseViewHolder;
import com.galbeto.party.adapter.holder.CountHolder;
import com.galbeto.party.adapter.holder.OnClickItem;

import java.util.ArrayList;
import java.util.List;

public class CountAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context       mContext;
    private List<Integer> mDataSet;
    private OnClickItem   mClicker;
    private int           mFrom    = 0;
    /**
     * Selected row index handed to every bind; it starts at the first row.
     */
    private int           mPostion = 0;

    public void setmClicker(OnClickItem mClicker) {
        this.mClicker = mClicker;
    }

    public CountAdapter(Context mContext) {
        this.mContext = mContext;
        mDataSet = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_count_item,
                parent, false);
        BaseViewHolder holder = new CountHolder(view, mClicker);
        ButterKnife.bind(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ((CountHolder) holder).bindView(mDataSet, position, mPostion);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void removeAll(int pos, int count) {
        try {
            // Removal repeats at pos because the list shifts left after each call; an out-of-range
            // pos throws, the catch swallows it and no removal is notified.
            for (int i = 0; i < count; i++) {
                mDataSet.remove(pos);
            }
            notifyItemRangeRemoved(pos, count);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void addAll(List<Integer> data, int position) {
        mDataSet.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    public void addAll(Integer data, int position) {
        mDataSet.add(position, data);
        notifyItemInserted(position);
    }

    public List<Integer> getData() {
        return mDataSet;
    }

    public void setmFrom(int mFrom) {
        this.mFrom = mFrom;
    }

    /**
     * Only stores the index; rows show the new selection after the caller triggers a rebind, such
     * as notifyDataSetChanged.
     */
    public void setSelect(int position) {
        this.mPostion = position;
    }
}
