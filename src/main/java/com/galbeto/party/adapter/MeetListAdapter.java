/*
 * Lists meet entries in a RecyclerView with a single row type, binding each MeetHolder with the
 * whole list and its position. Rows are inserted in blocks through addAll, and notifyItemSend
 * marks one row as sent.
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
import com.galbeto.party.adapter.holder.MeetHolder;
import com.galbeto.party.adapter.holder.OnClickItem;
import com.galbeto.party.model.MeetModel;

import java.util.ArrayList;
import java.util.List;

public class MeetListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<MeetModel> mDataSet;

    private OnClickItem mClicker;
    private int mFrom = 0;

    public void setmClicker(OnClickItem mClicker) {
        this.mClicker = mClicker;
    }

    public MeetListAdapter(Context context) {
        mContext = context;
        mDataSet = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.meet_item, parent, false);
        MeetHolder vh = new MeetHolder(itemView, mClicker);
        ButterKnife.bind(vh, itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ((MeetHolder) holder).bindView(mDataSet, position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * positionStart must lie between 0 and the current size, or List.addAll throws. For example, 0
     * puts the block at the top and getData().size() appends it.
     */
    public void addAll(List<MeetModel> list, int positionStart) {
        mDataSet.addAll(positionStart, list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    /**
     * Returns the live list, not a copy; changes made through it only show after a notify call.
     */
    public List<MeetModel> getData() {
        return mDataSet;
    }

    /**
     * Sets the sent flag to 1 and redraws that row. A position at or past the size is ignored.
     */
    public void notifyItemSend(int position){
        if(position<mDataSet.size()){
            mDataSet.get(position).setmIsSend(1);
            notifyItemChanged(position);
        }
    }
}
