/*
 * Backs a RecyclerView list of FriendModel rows, each inflated from chat_user_list and shown by a
 * UserHolder. Callers change the list through removeAll and the two addAll methods, which edit the
 * backing list and then send the matching range notification so the RecyclerView updates only the
 * changed rows. A single OnClickItem is handed to every holder when it is created.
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
import com.galbeto.party.adapter.holder.UserHolder;
import com.galbeto.party.model.FriendModel;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<FriendModel> mDataSet;
    private OnClickItem mClicker;
    private Context   mContext;
    private int       mFrom = 0;

    /**
     * Holders capture the clicker in their constructor, so set it before the list first lays out;
     * holders created earlier keep the old value.
     */
    public void setmClicker(OnClickItem mClicker) {
        this.mClicker = mClicker;
    }

    public UserListAdapter(Context mContext) {
        this.mContext = mContext;
        mDataSet = new ArrayList<FriendModel>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext)
            .inflate(R.layout.chat_user_list, parent, false);
        UserHolder userHolder = new UserHolder(view, mClicker);
        // Assigns the holder's annotated view fields from the freshly inflated row.
        ButterKnife.bind(userHolder, view);
        return userHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder viewHolder, final int position) {
        ((UserHolder)viewHolder).bindView(mDataSet, position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Removing at the same index count times works because later items shift down: start 2, count
     * 3 drops the original items 2, 3 and 4, then one range notification follows.
     */
    public void removeAll(int start, int count) {
        try {
            for (int i = 0; i < count; i++) {
                mDataSet.remove(start);
            }
            notifyItemRangeRemoved(start, count);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Inserts the whole batch before position, so the existing rows from there on move down by
     * message.size().
     */
    public void addAll(List<FriendModel> message, int position) {
        mDataSet.addAll(position, message);
        notifyItemRangeInserted(position, message.size());
    }

    public void addAll(FriendModel model, int position) {
        mDataSet.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Returns the live list; editing it directly skips the adapter notifications.
     */
    public List<FriendModel> getData() {
        return mDataSet;
    }

    public void setmFrom(int from) {
        this.mFrom = from;
    }

}
