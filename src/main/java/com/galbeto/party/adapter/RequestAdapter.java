/*
 * Lists requests in a RecyclerView with a single row type, binding each RequestHolder with the
 * whole list and its position. Blocks of rows can be inserted at a position and single new
 * requests go to the top. notifyItemSend records whether handling one request succeeded.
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
import com.galbeto.party.adapter.holder.OnClickItem;
import com.galbeto.party.adapter.holder.RequestHolder;
import com.galbeto.party.model.RequestModel;

import java.util.ArrayList;
import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<RequestModel> mDataSet;

    private OnClickItem mClicker;
    private int mFrom = 0;

    public void setmClicker(OnClickItem mClicker) {
        this.mClicker = mClicker;
    }

    public RequestAdapter(Context context) {
        mContext = context;
        mDataSet = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The current mClicker goes into each holder as it is created, so setmClicker has to come
        // before rows are created for them to receive it.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.request_item, parent, false);
        RequestHolder vh = new RequestHolder(itemView, mClicker);
        ButterKnife.bind(vh, itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ((RequestHolder) holder).bindView(mDataSet, position);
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
     * positionStart must lie between 0 and the current size, or List.addAll throws.
     */
    public void addAll(List<RequestModel> list, int positionStart) {
        mDataSet.addAll(positionStart, list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    /**
     * Inserts one request at index 0 so the newest shows first, and animates just that row.
     */
    public void addAll(RequestModel requestModel) {
        mDataSet.add(0, requestModel);
        notifyItemInserted(0);
    }

    /**
     * Returns the live list, not a copy; edits through it need a notify call to show.
     */
    public List<RequestModel> getData() {
        return mDataSet;
    }

    /**
     * Status becomes 1 on success and 2 on failure, then the row is redrawn. A position at or past
     * the size is ignored.
     */
    public void notifyItemSend(int position, boolean isSuccess) {
        if (position < mDataSet.size()) {
            if (isSuccess) {
                mDataSet.get(position).setStatus(1);
            } else {
                mDataSet.get(position).setStatus(2);
            }
            notifyItemChanged(position);
        }
    }
}
