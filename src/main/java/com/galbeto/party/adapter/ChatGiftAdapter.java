/*
 * Feeds a RecyclerView of gift items from an internal list, inflating chat_gift_item rows into
 * GiftHolder instances that get the click callback and are then bound by ButterKnife. Callers edit
 * the list through addAll and removeAll, which pair each change with the matching range
 * notification so only the touched rows are redrawn.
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
import com.galbeto.party.adapter.holder.GiftHolder;
import com.galbeto.party.adapter.holder.OnClickItem;
import com.galbeto.party.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

public class ChatGiftAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context         mContext;
    private List<GiftModel> mDataSet;
    private OnClickItem     mClicker;
    private int             mFrom = 0;

    public void setmClicker(OnClickItem mClicker) {
        this.mClicker = mClicker;
    }

    public ChatGiftAdapter(Context mContext) {
        this.mContext = mContext;
        mDataSet = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_gift_item,
                parent, false);
        // The clicker is read when each holder is created, so setmClicker must be called before
        // rows are first laid out, or earlier holders keep whatever value was set then.
        BaseViewHolder holder = new GiftHolder(view, mClicker);
        ButterKnife.bind(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ((GiftHolder) holder).bindView(mDataSet, position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void removeAll(int pos, int count) {
        try {
            // Each remove hits the same index because later items shift down: pos 2 with count 3
            // drops the items that started at 2, 3 and 4; an index past the end throws, the catch
            // swallows it, and the notify is skipped.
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

    public void addAll(List<GiftModel> data, int position) {
        mDataSet.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    public void addAll(GiftModel data, int position) {
        mDataSet.add(position, data);
        notifyItemInserted(position);
    }

    public List<GiftModel> getData() {
        return mDataSet;
    }

    public void setmFrom(int mFrom) {
        this.mFrom = mFrom;
    }

}
