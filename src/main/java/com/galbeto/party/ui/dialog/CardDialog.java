/*
 * Full-screen card for one user in a room. The constructor sets up the lists and hooks the
 * expression row and the mail button. setData then fills the profile, the like count and the
 * received gifts, and the model's concrete type decides what is shown. Taps reach onClick and
 * become CardListener calls, while onTouch and mLiked block a second like. The gift row shows up
 * to four gifts and, when there are more, opens the full grid in place.
 */
package com.galbeto.party.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.adapter.ChatGiftAdapter;
import com.galbeto.party.adapter.holder.ExpressionAdapter;
import com.galbeto.party.base.BaseDialog;
import com.galbeto.party.model.ChatGiftModel;
import com.galbeto.party.model.ChatRoomModel;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.VirtualModel;
import com.galbeto.party.utils.AvatarUtil;
import com.haipq.android.flagkit.FlagImageView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

/**
 * Card of a user in the room: profile, likes, received gifts and the actions on that user, which
 * go to the room through CardListener.
 */
public class CardDialog extends BaseDialog {
    /**
     * The number of gifts in the single row, and also the column count of the full grid.
     */
    private static final int GIFT_ROW = 4;

    TextView mTVName;
    TextView mTVAge;
    TextView mTVCountry;
    TextView mTVPraise;
    TextView mTVGifts;
    RelativeLayout mRLPraise;
    RelativeLayout mRLGiftMore;
    RelativeLayout mRoodView;
    ImageView mIVFull;
    ImageView mIVPraise;
    ImageView mIVAddFriend;
    ImageView mIVGender;
    ImageView mIVEmpty;
    ImageView mIVTip;
    RoundedImageView mRIVImage;
    FlagImageView mFIVCountry;
    RecyclerView mRVExpression;
    RecyclerView mRVGift;
    RecyclerView mRVGiftMore;

    private CardListener mListener;
    private UserInfo mData;
    /**
     * True once the viewer has liked this user; set by setData and by a like tap.
     */
    private boolean mLiked;

    public CardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_card);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        mRVExpression.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRVExpression.setAdapter(new ExpressionAdapter(type -> {
            if (mListener != null) {
                mListener.onExpressionOnClick(type);
            }
            // An expression tap always closes the card, whether or not a listener is set.
            dismiss();
        }));
        mRVGift.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRVGiftMore.setLayoutManager(new GridLayoutManager(context, GIFT_ROW));
        findViewById(R.id.mTVMail).setOnClickListener(v -> {
            dismiss();
            // Passes mData exactly as setData received it, so the mail dialog gets the original
            // model, not the unwrapped VirtualModel user.
            new SendMailDialog(context, mData).show();
        });
    }

    public void setListener(CardListener listener) {
        mListener = listener;
    }

    public void setData(UserInfo data) {
        mData = data;
        // A VirtualModel is displayed through its inner user, but mData keeps the wrapper so the
        // type checks below and in onClick still see it.
        UserInfo user = data instanceof VirtualModel ? ((VirtualModel) data).getUser() : data;
        Context context = getContext();
        mTVName.setText(user.getName());
        mTVAge.setText(context.getString(R.string.years_old, user.getAge()));
        mIVGender.setSelected(user.getGender() == 1);
        AvatarUtil.loadAvatar(context, user.getAvatar(), user.getGender() == 1, mRIVImage);
        String country = user.getCountry();
        if (!TextUtils.isEmpty(country)) {
            // An empty country leaves the flag and name as the layout has them. The code is
            // upper-cased for Locale, so "de" becomes "DE" and shows as the country name in the
            // device language.
            mFIVCountry.setCountryCode(country);
            mTVCountry.setText(new Locale("", country.toUpperCase()).getDisplayCountry());
        }
        mTVPraise.setText(String.valueOf(user.getCounter() == null ? 0 : user.getCounter().getLike()));
        // Only a ChatRoomModel whose has.like equals 1 counts as already liked; every other model
        // starts unliked.
        mLiked = data instanceof ChatRoomModel && ((ChatRoomModel) data).getHas() != null
                && ((ChatRoomModel) data).getHas().getLike() == 1;
        mIVPraise.setSelected(mLiked);

        List<GiftModel> gifts = null;
        if (data instanceof ChatGiftModel && ((ChatGiftModel) data).getGift() != null) {
            gifts = ((ChatGiftModel) data).getGift().getReceived();
        }
        // This is the total of every gift's number, not the count of gift kinds: gifts with
        // numbers 3 and 2 show 5.
        int count = 0;
        if (gifts != null) {
            for (GiftModel gift : gifts) {
                count += gift.getNumber();
            }
            ChatGiftAdapter row = new ChatGiftAdapter(context);
            // The row takes at most the first four: with six gift kinds, the row shows four and
            // the grid shows all six.
            row.addAll(gifts.subList(0, Math.min(GIFT_ROW, gifts.size())), 0);
            mRVGift.setAdapter(row);
            ChatGiftAdapter all = new ChatGiftAdapter(context);
            all.addAll(gifts, 0);
            mRVGiftMore.setAdapter(all);
        }
        mTVGifts.setText(String.valueOf(count));
        mIVEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        // The tip appears only with more than four kinds, and it also decides what a tap on the
        // row does.
        mIVTip.setVisibility(gifts != null && gifts.size() > GIFT_ROW ? View.VISIBLE : View.GONE);
    }

    public void setFull(boolean full) {
        mIVFull.setSelected(full);
    }

    /**
     * A liked user can't be liked again: the touch is eaten before it becomes a click.
     */
    boolean onTouch(View v) {
        // Returns true, which consumes the touch, once mLiked is set.
        return mLiked;
    }

    @Override
    protected boolean isKeepShowAfterClick(int id) {
        // True for the like, the grid's back button, and a row tap while the tip is showing, which
        // are the clicks that change the card in place.
        return id == R.id.mRLPraise || id == R.id.mIVTipBack
                || (id == R.id.mRVGift && mIVTip.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onClick(int id) {
        // Before setData, or with no listener, every tap routed here is ignored, including the
        // grid's back button.
        if (mListener == null || mData == null) {
            return;
        }
        switch (id) {
            case R.id.mRLPraise:
                // Only a ChatRoomModel can be liked; taps on other models do nothing.
                if (mData instanceof ChatRoomModel) {
                    mLiked = true;
                    mIVPraise.setSelected(true);
                    // The shown count goes up by one locally, so "12" becomes "13", before the
                    // listener is told.
                    mTVPraise.setText(String.valueOf(Integer.parseInt(mTVPraise.getText().toString()) + 1));
                    mListener.praise((ChatRoomModel) mData);
                }
                break;
            case R.id.mIVFull:
                mListener.full();
                break;
            case R.id.mIVAddFriend:
                mListener.onAddFriend(mData);
                break;
            case R.id.mTVReport:
                mListener.onReport(mData);
                break;
            case R.id.mRVGift:
                // With more than four kinds the tap opens the full grid; otherwise it goes
                // straight to sending a gift.
                if (mIVTip.getVisibility() == View.VISIBLE) {
                    mRLGiftMore.setVisibility(View.VISIBLE);
                } else {
                    mListener.sendGift();
                }
                break;
            case R.id.mRLGift:
                mListener.sendGift();
                break;
            case R.id.mIVTipBack:
                mRLGiftMore.setVisibility(View.GONE);
                break;
        }
    }

    public interface CardListener {
        void onReport(UserInfo data);

        void onAddFriend(UserInfo data);

        void onExpressionOnClick(int type);

        void full();

        void praise(ChatRoomModel data);

        void sendGift();
    }
}
