/*
 * Backs a one-to-one letter thread. Each letter becomes a left bubble, a right bubble or a centred
 * gift row, depending on whether it is a gift and whether the local user sent it, and one footer
 * row follows the last letter. update replaces the letters and addHistory puts older letters in
 * front. Both rerun formatTimes, so only the last of a run with an equal formatted time keeps its
 * label, then redraw everything. add appends a single letter with a narrower insert notification.
 * Own avatars come from the local user's settings and the other side's come from the constructor
 * arguments.
 */
package com.galbeto.party.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.model.letter.LetterModel;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.AvatarUtil;

import java.util.ArrayList;
import java.util.List;


public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterBaseHolder> {
    private List<LetterModel.Letter> mList;
    private Context mContext;
    private String otherName;
    private String ownerAvatar;
    /**
     * Drawable used as placeholder and error image for the local user's avatar, chosen once in the
     * constructor from whether the stored gender is 1.
     */
    private int ownerDefault;
    private String otherAvatar;
    /**
     * Fallback drawable for the other side, taken unchanged from the constructor's type argument.
     */
    private int otherDefault;

    /**
     * END is returned for any position past the letters, which in practice is only the footer row.
     */
    private static final int ITEM_TYPE_END = 0;
    private static final int ITEM_TYPE_LEFT = 1;
    private static final int ITEM_TYPE_RIGHT = 2;
    private static final int ITEM_TYPE_GIFT = 3;

    /**
     * type is a drawable resource id, not a view type. The local user's avatar and default are
     * read from AppSetting once and kept in fields, so later changes to those settings are not
     * seen here.
     */
    public LetterAdapter(Context context, int type, String avatar, String name) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mContext = context;
        otherDefault = type;
        ownerDefault = AvatarUtil.getDefaultAvatarRes((AppSetting.getGender() == 1));
        otherAvatar = avatar;
        otherName = name;
        ownerAvatar = AppSetting.getAvatar();
    }

    /**
     * Copies the given elements in, so a null or empty list leaves the adapter empty; getItemCount
     * then returns 0, so the footer disappears as well.
     */
    public void update(List<LetterModel.Letter> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        if (list != null && list.size() > 0)
            mList.addAll(list);
        formatTimes();
        notifyDataSetChanged();
    }

    // A letter's time is hidden when the next letter shows the same formatted time
    public void formatTimes() {
        if (mList != null && mList.size() > 0) {
            // This pass resets every label from the raw time, which also restores labels nulled by
            // an earlier run, so calling it again after prepending history gives consistent
            // results.
            for (LetterModel.Letter letter : mList) {
                letter.setFormatTime(AppUtils.timeFormat(letter.getTime()));
            }
            if (mList.size() > 1) {
                LetterModel.Letter lastItem = null;
                List<LetterModel.Letter> tmpList = new ArrayList<>();
                // Stops one short of the end so each letter is compared with its successor.
                // Example: labels 10:01, 10:01, 10:05 give i=0 nulling the first and i=1 keeping
                // the second, and the third is appended after the loop.
                for (int i = 0; i < mList.size() - 1; i++) {
                    LetterModel.Letter current = mList.get(i);
                    lastItem = mList.get(i + 1);
                    // The successor's label is still the one set in the first pass, because only
                    // current is ever cleared in this loop.
                    if (lastItem.getFormatTime() != null && lastItem.getFormatTime().equals(current.getFormatTime())) {
                        current.setFormatTime(null);
                    }
                    tmpList.add(current);
                }
                if (lastItem != null) {
                    tmpList.add(lastItem);
                }
                // tmpList holds the same letter objects in the same order.
                mList.clear();
                mList.addAll(tmpList);
            }
        }
    }

    /**
     * Inserts the given letters at index 0 keeping their order, then recomputes labels across the
     * join so a run spanning old and new letters keeps only one label.
     */
    public void addHistory(List<LetterModel.Letter> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list != null) {
            mList.addAll(0, list);
        }
        formatTimes();
        notifyDataSetChanged();
    }

    /**
     * Appends without calling formatTimes, so the new letter shows whatever formatTime it already
     * carries and the previous letter's label is left as it was.
     */
    public void add(LetterModel.Letter letter) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(letter);
        // The first letter brings the footer with it.
        notifyItemRangeInserted(mList.size() - 1, mList.size() == 1 ? 2 : 1);
    }

    @Override
    public LetterBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LetterBaseHolder holder = null;
        // Unknown view types fall back to the footer layout, the same as END.
        switch (viewType) {
            case ITEM_TYPE_LEFT:
                holder = new LeftHolder(inflater.inflate(R.layout.letter_itme_left, parent, false));
                break;
            case ITEM_TYPE_RIGHT:
                holder = new RightHolder(inflater.inflate(R.layout.letter_itme_right, parent, false));
                break;
            case ITEM_TYPE_GIFT:
                holder = new GiftHolder(inflater.inflate(R.layout.letter_itme_center, parent, false));
                break;
            case ITEM_TYPE_END:
                holder = new EndHolder(inflater.inflate(R.layout.letter_item_end, parent, false));
                break;
            default:
                holder = new EndHolder(inflater.inflate(R.layout.letter_item_end, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(LetterBaseHolder holder, int position) {
        // Footer rows get no binding. Gift rows show sending or receiving wording, and other rows
        // show the message text and time.
        if (holder instanceof GiftHolder) {
            GiftHolder giftHolder = (GiftHolder) holder;
            LetterModel.Letter model = mList.get(position);
            // Own gifts use the send string with count, gift name and the other user's name;
            // received ones put the other user's name first. Without a gift model the count shows
            // 1 and the name is empty.
            if (model.isSelf()) {
                Glide.with(mContext)
                        .load(ownerAvatar)
                        .dontAnimate()
                        .error(ownerDefault)
                        .placeholder(ownerDefault)
                        .into(holder.mAvatar);
                holder.mContent.setText(mContext.getString(R.string.chat_room_gift_send,
                        model.getGiftModel() == null ? 1 : model.getGiftModel().getNumber(),
                        model.getGiftModel() == null ? "" : model.getGiftModel().getName(),
                        otherName));
            } else {
                Glide.with(mContext)
                        .load(otherAvatar)
                        .dontAnimate()
                        .error(otherDefault)
                        .placeholder(otherDefault)
                        .into(holder.mAvatar);
                holder.mContent.setText(mContext.getString(R.string.chat_room_gift_receive,
                        otherName,
                        model.getGiftModel() == null ? 1 : model.getGiftModel().getNumber(),
                        model.getGiftModel() == null ? "" : model.getGiftModel().getName()));
            }

            // The icon and count views are only set when a gift model exists.
            if (model.getGiftModel() != null) {
                Glide.with(mContext)
                        .load(model.getGiftModel().getIcon())
                        .dontAnimate()
                        .into(giftHolder.mGift);
                giftHolder.mNumber.setText(String.valueOf(model.getGiftModel().getNumber()));
            }
        } else if (!(holder instanceof EndHolder)) {
            LetterModel.Letter model = mList.get(position);
            if (model.isSelf()) {
                Glide.with(mContext)
                        .load(ownerAvatar)
                        .dontAnimate()
                        .error(ownerDefault)
                        .placeholder(ownerDefault)
                        .into(holder.mAvatar);
            } else {
                Glide.with(mContext)
                        .load(otherAvatar)
                        .dontAnimate()
                        .error(otherDefault)
                        .placeholder(otherDefault)
                        .into(holder.mAvatar);
            }
            // The label is shown again on rebind whenever it is non-empty, because holders are
            // reused and may arrive with the time view hidden.
            holder.mContent.setText(AppUtils.getEmojiString(model.getMsg()));
            if (TextUtils.isEmpty(model.getFormatTime())) {
                holder.mTimes.setVisibility(View.GONE);
            } else {
                holder.mTimes.setText(model.getFormatTime());
                holder.mTimes.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Gift wins over sender side, so a gift the local user sent still uses the centred gift
        // row.
        return (mList != null && mList.size() > position) ? mList.get(position).isGift() ? ITEM_TYPE_GIFT :
                mList.get(position).isSelf() ? ITEM_TYPE_RIGHT : ITEM_TYPE_LEFT : ITEM_TYPE_END;
    }

    // One extra item at the end for the footer
    @Override
    public int getItemCount() {
        // Example: three letters give 4 items, with the footer at position 3. An empty list gives
        // 0, so the footer never shows alone.
        return (mList == null || mList.size() <= 0) ? 0 : mList.size() + 1;
    }

    /**
     * Subclasses fill these fields in. EndHolder leaves all three null and GiftHolder leaves
     * mTimes null, which matches what onBindViewHolder touches for each type.
     */
    class LetterBaseHolder extends RecyclerView.ViewHolder {
        protected ImageView mAvatar;
        protected TextView mContent;
        protected TextView mTimes;

        public LetterBaseHolder(View itemView) {
            super(itemView);
        }
    }

    class LeftHolder extends LetterBaseHolder {
        public LeftHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.letter_left_icon);
            mContent = itemView.findViewById(R.id.letter_left_content);
            mTimes = itemView.findViewById(R.id.letter_left_time);
        }
    }

    class RightHolder extends LetterBaseHolder {
        public RightHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.letter_right_icon);
            mContent = itemView.findViewById(R.id.letter_right_content);
            mTimes = itemView.findViewById(R.id.letter_right_time);
        }
    }

    class EndHolder extends LetterBaseHolder {
        public EndHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the gift icon and count views to the shared avatar and content fields.
     */
    class GiftHolder extends LetterBaseHolder {
        private ImageView mGift;
        private TextView mNumber;

        public GiftHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.letter_center_icon);
            mContent = itemView.findViewById(R.id.letter_center_content);
            mGift = itemView.findViewById(R.id.letter_center_gift);
            mNumber = itemView.findViewById(R.id.letter_center_num);
        }
    }
}
