/*
 * The three child views are looked up in onFinishInflate, and the filter options are fetched on
 * attach until one fetch succeeds. The chosen indexes live in AppSetting, so getChoice and
 * saveChoice need no instance. Each banner is a fresh PopupWindow of option rows. A tap saves the
 * new choice, redraws the labels through changeChoose and closes the banner. Detaching closes any
 * open banner.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.constant.RoomAPIService;
import com.galbeto.party.model.FilterV2Model;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

import java.util.List;

/**
 * Top bar of the match screens around its children mChooseGender, mChooseMode and mConsumeGroup:
 * the match filter, a gender and a chat mode from room/filtersV2, each picked from a banner that
 * drops under the bar, and the coin balance. The filter is kept as "gender,chat" option indexes
 * (a lone "0" is the first of both) and sent as the rooms' fid.
 */
public class PreTopView extends LinearLayout {
    private TextView mGender;
    private TextView mMode;
    private TextView mBalance;
    private PopupWindow mBanner;
    private FilterV2Model mFilter;

    public PreTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation has finished, so the lookups and the first
        // balance happen here rather than in the constructor.
        mGender = findViewById(R.id.mChooseGender);
        mMode = findViewById(R.id.mChooseMode);
        mBalance = findViewById(R.id.mConsumeGroup);
        changeBalance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A filter already loaded is kept across detach and reattach, so the API is asked only
        // until one answer succeeds.
        if (mFilter == null) {
            RetrofitManager.getDefault().create(RoomAPIService.class)
                    .getFilter(UserInfoManager.getInstance().getCurrentUserAuth())
                    .compose(RxUtil.<WrapData<FilterV2Model>>ioThreadAndMainThread())
                    .subscribe(data -> {
                        if (data != null && data.isSuccessed() && data.getData() != null) {
                            mFilter = data.getData();
                            changeChoose();
                        }
                    }, e -> {
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup so it does not stay on screen after the bar leaves the window.
        hideTopBannel();
    }

    public static int[] getChoice() {
        int[] choice = {0, 0};
        String filter = AppSetting.getFilter();
        // Missing parts keep 0: "2,1" gives {2, 1}, "3" gives {3, 0}, and parts past the second
        // are ignored.
        String[] saved = TextUtils.isEmpty(filter) ? new String[0] : filter.split(",");
        for (int i = 0; i < saved.length && i < choice.length; i++) {
            choice[i] = Integer.parseInt(saved[i]);
        }
        return choice;
    }

    /**
     * Keeps the choice with its price, the sum of both options' gold.
     */
    public static void saveChoice(FilterV2Model filter, int gender, int chat) {
        // If the gender option at 2 costs 10 and the chat option at 1 costs 5, this saves "2,1"
        // with price 15. An index past a list's end adds 0.
        AppSetting.setFilter(gender + "," + chat, gold(filter.getGender(), gender) + gold(filter.getChat(), chat));
    }

    public void changeBalance() {
        // mBalance is null until onFinishInflate, so an early call does nothing.
        if (mBalance != null) {
            mBalance.setText(String.valueOf(UserInfoManager.getInstance().getBalance()));
        }
    }

    public void changeChoose() {
        // Needs both the fetched filter and the inflated views; until then the labels keep their
        // layout text.
        if (mFilter != null && mGender != null && mMode != null) {
            int[] choice = getChoice();
            mGender.setText(title(mFilter.getGender(), choice[0]));
            mMode.setText(title(mFilter.getChat(), choice[1]));
        }
    }

    /**
     * @return whether a banner was open (and is now closed)
     */
    public boolean hideTopBannel() {
        if (mBanner == null || !mBanner.isShowing()) {
            return false;
        }
        mBanner.dismiss();
        return true;
    }

    public void showGenderView() {
        showBanner(0);
    }

    public void showChatView() {
        showBanner(1);
    }

    /**
     * kind 0 is the gender list and 1 the chat list. kind is also the slot of choice that this
     * banner reads and writes.
     */
    private void showBanner(int kind) {
        if (mFilter == null) {
            return;
        }
        List<FilterV2Model.ModelPay> list = kind == 0 ? mFilter.getGender() : mFilter.getChat();
        int[] choice = getChoice();
        LinearLayout options = new LinearLayout(getContext());
        options.setOrientation(VERTICAL);
        for (int i = 0; list != null && i < list.size(); i++) {
            FilterV2Model.ModelPay pay = list.get(i);
            TextView option = new TextView(getContext());
            // Options with a price show the title, two spaces and the gold; free options show the
            // title alone.
            option.setText(pay.getGold() > 0 ? pay.getTitle() + "  " + pay.getGold() : pay.getTitle());
            // The saved option of this kind is drawn in the accent color.
            option.setTextColor(ContextCompat.getColor(getContext(), i == choice[kind] ? R.color.colorAccent : R.color.text_light));
            option.setPadding(AppUtils.dip2px(16), AppUtils.dip2px(12), AppUtils.dip2px(16), AppUtils.dip2px(12));
            final int index = i;
            option.setOnClickListener(v -> {
                // Only this kind's slot changes, and the other slot keeps its saved index.
                choice[kind] = index;
                saveChoice(mFilter, choice[0], choice[1]);
                changeChoose();
                hideTopBannel();
            });
            options.addView(option);
        }
        // A new popup is made on each show, and showAsDropDown anchors it just under the bar.
        mBanner = new PopupWindow(options, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBanner.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.panel_bg)));
        mBanner.showAsDropDown(this);
    }

    private static String title(List<FilterV2Model.ModelPay> list, int index) {
        // An index past the end, or a null list, gives an empty title.
        return list != null && index < list.size() ? list.get(index).getTitle() : "";
    }

    private static int gold(List<FilterV2Model.ModelPay> list, int index) {
        // Same bounds rule as title, giving 0 gold.
        return list != null && index < list.size() ? list.get(index).getGold() : 0;
    }
}
