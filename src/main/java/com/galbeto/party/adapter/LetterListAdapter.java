/*
 * Shows conversation summaries, one row per conversation with its name, last message, formatted
 * send time, an unread dot and a gender avatar. update replaces the rows and add moves a
 * conversation to the top. A single listener set through addOnClickListener receives the row's
 * model when the row is tapped.
 */
package com.galbeto.party.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterListAdapter extends RecyclerView.Adapter<LetterListAdapter.LetterHolder> {
    private List<LetterListModel> mList;

    public LetterListAdapter() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }

    public void update(List<LetterListModel> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Null is ignored. Otherwise any entry equal to the model by equals is removed and the model
     * is put at index 0, so a conversation with news moves to the top instead of appearing twice.
     * Both branches redraw the whole list.
     */
    public void add(LetterListModel model) {
        if (model != null) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            if (mList.size() <= 0) {
                mList.add(model);
                notifyDataSetChanged();
            } else {
                mList.remove(model);
                mList.add(0, model);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.letter_list_item, parent, false);
        return new LetterHolder(view);
    }

    @Override
    public void onBindViewHolder(LetterHolder holder, int position) {
        LetterListModel model = mList.get(position);
        LetterListModel.LastLetter lastLetter = model.getLastLetter();
        holder.mName.setText(model.getName());
        // Without a last letter the content and time are set to empty, so a reused row does not
        // keep another conversation's text.
        if (lastLetter != null) {
            holder.mContent.setText(lastLetter.getMsg());
            holder.mTime.setText(AppUtils.timeFormat(lastLetter.getSendTime()));
        } else {
            holder.mContent.setText("");
            holder.mTime.setText("");
        }
        // Any nonzero unread count shows the dot.
        if (model.getUnread() == 0) {
            holder.mDot.setVisibility(View.GONE);
        } else {
            holder.mDot.setVisibility(View.VISIBLE);
        }
        // Only genders 1 and 2 set an image; any other value leaves the avatar the recycled view
        // already has.
        if (model.getGender() == 1) {
            holder.mAvatar.setImageResource(R.drawable.avatar_man);
        } else if (model.getGender() == 2) {
            holder.mAvatar.setImageResource(R.drawable.avatar_woman);
        }

        // The lambda captures this row's model at bind time but reads mListener only when tapped,
        // so a listener set after binding still gets the click.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mList == null || mList.size() <= 0) ? 0 : mList.size();
    }

    class LetterHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private TextView mContent;
        private TextView mTime;
        private ImageView mDot;
        private ImageView mAvatar;

        public LetterHolder(View itemView) {
            super(itemView);

            mName = itemView.findViewById(R.id.letter_item_name);
            mContent = itemView.findViewById(R.id.letter_item_content);
            mTime = itemView.findViewById(R.id.letter_item_time);
            mDot = itemView.findViewById(R.id.letter_item_dot);
            mAvatar = itemView.findViewById(R.id.letter_item_icon);
        }
    }

    public OnItemClickListener mListener;

    public void addOnClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(LetterListModel model);
    }
}
