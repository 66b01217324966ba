/*
 * Lists friends as private-message rows, keeping the list ordered by CollectionUtils.sortMessage
 * after every insert or change and then redrawing the whole list. Incoming messages and gifts are
 * matched to a row by uid and replace its ChatModel. Each row shows the name, avatar, a preview of
 * the last message or gift and an unread badge; tapping it clears the unread count, subtracts it
 * from the stored letter total and opens LetterActivity, while a long press goes to the registered
 * listener.
 */
package com.galbeto.party.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.adapter.holder.BaseViewHolder;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.ChatModel;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.MessageModel;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.ui.activity.LetterActivity;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.CollectionUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.widget.IMultiplyClickListener;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<FriendModel>     dataList = new ArrayList<>();
    private IMultiplyClickListener mListener;

    /**
     * Replaces the contents with a copy of data, which must not be null, then sorts.
     */
    public void updateFriend(List<FriendModel> data) {
        dataList.clear();
        dataList.addAll(data);
        CollectionUtils.sortMessage(dataList);
        notifyDataSetChanged();
    }

    /**
     * Only the first friend whose uid equals the model's uid is updated; a message from a uid not
     * in the list is dropped without adding a row.
     */
    public void newMessage(LetterListModel model) {
        if (model == null) {
            return;
        }
        String uid = model.getUid();
        ChatModel chat = ChatModel.transform(model);
        for (FriendModel item : dataList) {
            if (item.getUid().equals(uid)) {
                item.setChat(chat);
                CollectionUtils.sortMessage(dataList);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Same path as newMessage: the gift letter becomes the friend's ChatModel, so the preview
     * switches to gift text on the next bind.
     */
    public void giftMessage(LetterListModel model) {
        if (model == null) {
            return;
        }
        String uid = model.getUid();
        ChatModel chat = ChatModel.transform(model);
        for (FriendModel item : dataList) {
            if (item.getUid().equals(uid)) {
                item.setChat(chat);
                CollectionUtils.sortMessage(dataList);
                notifyDataSetChanged();
                return;
            }
        }
    }

    //Delete a friend from list
    public void removeItem(FriendModel model) {
        if (model != null && dataList != null) {
            // List.remove matches through FriendModel.equals, so the row goes only if some element
            // equals model.
            dataList.remove(model);
            notifyDataSetChanged();
        }
    }

    public void addItem(FriendModel model) {
        if (model != null && dataList != null) {
            dataList.add(model);
            CollectionUtils.sortMessage(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Remove then append moves the friend to the end before sorting; if no element equals model,
     * the old row stays and a second one is added.
     */
    public void updateFriend(FriendModel model) {
        if (model != null && dataList != null) {
            dataList.remove(model);
            dataList.add(model);
            CollectionUtils.sortMessage(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Same steps as updateFriend(FriendModel) without the dataList null check.
     */
    public void updateItem(FriendModel model) {
        if (model != null) {
            dataList.remove(model);
            dataList.add(model);
            CollectionUtils.sortMessage(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnMultiplyClickListener(IMultiplyClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.letter_list_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Checks the holder type before the cast; onCreateViewHolder here always returns a
        // FriendHolder.
        if (holder instanceof FriendHolder) {
            FriendModel chatItem = dataList.get(position);
            ((FriendHolder) holder).updateData(chatItem);
        }
    }

    public boolean isEmptyState() {
        return dataList == null ? true : dataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class FriendHolder extends BaseViewHolder {
        private TextView  nickName;
        private TextView  content;
        private TextView  messageCount;
        private TextView  tv_update_time;
        private ImageView iv_avatar;

        FriendHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            content = itemView.findViewById(R.id.tv_content);
            messageCount = itemView.findViewById(R.id.tv_message_count);
            tv_update_time = itemView.findViewById(R.id.tv_update_time);
        }

        void updateData(FriendModel item) {
            nickName.setText(item.getName());
            String imgs = item.getAvatar();
            AvatarUtil.loadAvatar(itemView.getContext(), imgs, item.isBoy(), iv_avatar);
            // Holders are recycled, so preview, time and badge are cleared first and then filled
            // only from the current chat.
            content.setText("");
            tv_update_time.setText("");
            messageCount.setVisibility(View.GONE);
            ChatModel chat = item.getChat();
            if (chat != null) {
                MessageModel message = chat.getLast();
                if (message != null) {
                    if (message.isGift()) {
                        if (message.getGiftModel() != null) {
                            // Sent gifts read as count, gift name, friend name; received gifts put
                            // the friend name first, then count and gift name.
                            if (message.isSelf()) {
                                content.setText(PartyApp.getContext()
                                        .getString(R.string.chat_room_gift_send,
                                                message.getGiftModel() == null
                                                        ? 1 : message.getGiftModel().getNumber(),
                                                message.getGiftModel() == null
                                                        ? "" : message.getGiftModel().getName(),
                                                item.getName()));
                            } else {
                                content.setText(PartyApp.getContext()
                                        .getString(R.string.chat_room_gift_receive,
                                                item.getName(),
                                                message.getGiftModel() == null
                                                        ? 1 : message.getGiftModel().getNumber(),
                                                message.getGiftModel() == null
                                                        ? "" : message.getGiftModel().getName()));
                            }
                        }
                    } else {
                        // Only text messages show a timestamp; gift rows leave the time empty.
                        content.setText(AppUtils.getEmojiString(message.getMsg()));
                        tv_update_time.setText(AppUtils.timeFormat(message.getTimestamp()));
                    }
                }
                // The badge is hidden at zero unread and its text is capped at 99+.
                messageCount.setVisibility(chat.getUnread() > 0 ? View.VISIBLE : View.GONE);
                messageCount.setText(getMessageCountString(chat.getUnread()));
            }

            itemView.setOnClickListener(v -> {
                EventLogUtil.logEvent("私信点击Item进入详情");
                if (chat != null) {
                    // Example: a stored total of 7 with 3 unread here leaves 4; unread is then
                    // zeroed and the list redrawn so the badge is gone before the chat opens.
                    AppSetting.putLetterNum(AppSetting.getLetterNum() - chat.getUnread());
                    chat.setUnread(0);
                    notifyDataSetChanged();
                }
                LetterActivity.goActivity(itemView.getContext(), item);
            });
            itemView.setOnLongClickListener(v -> {
                if (mListener != null) {
                    mListener.onLongClick(item);
                }
                // Returning true consumes the long press only when a listener is set.
                return mListener != null;
            });
        }
    }

    /**
     * Example: 150 gives 99+, while 5 gives 5.
     */
    private String getMessageCountString(int messageCount) {
        return messageCount > 99 ? "99+" : String.valueOf(messageCount);
    }
}
