/*
 * refresh fills the profile views from UserInfoManager on each attach. It also asks the gift API
 * for the received gifts and sets up to three icons. onClick sends each menu row to its activity,
 * to a dialog, or to the policy page, and dialogs use the host FragmentActivity's fragment
 * manager. Logging out goes through an ExitDialog and then the logout API, after which
 * LogoutManager.reLogin takes over.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.constant.Api;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.IGIftAPIService;
import com.galbeto.party.constant.LoginAPIService;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.activity.EditActivity;
import com.galbeto.party.ui.activity.LetterListActivity;
import com.galbeto.party.ui.activity.MeetListActivity;
import com.galbeto.party.ui.activity.ReceiveActivity;
import com.galbeto.party.ui.dialog.AccountDialog;
import com.galbeto.party.ui.dialog.ExitDialog;
import com.galbeto.party.ui.dialog.ShareDialog;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.haipq.android.flagkit.FlagImageView;

import java.util.List;
import java.util.Locale;


/**
 * Right drawer: the user's own profile, coins and latest gifts, with the ways to edit, share,
 * buy coins, see gifts, letters and the people met, and log out.
 */
public class PreRightNav extends FrameLayout {
    ImageView mAvatar;
    TextView mUserName;
    TextView mAge;
    TextView mAccount;
    FlagImageView flagImageView;
    TextView navUserCountry;
    TextView mPraise;
    ImageView ivAvatar;
    ImageView mUserGift1;
    ImageView mUserGift2;
    ImageView mUserGift3;

    public PreRightNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pre_right_nav, this);
        ButterKnife.bind(this);
        // Only the letters and meet rows get onClick here.
        findViewById(R.id.nav_user_letters).setOnClickListener(this::onClick);
        findViewById(R.id.nav_user_meet).setOnClickListener(this::onClick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so coming back to the drawer shows the latest profile and balance.
        refresh();
    }

    /**
     * Shows the current user and balance, and loads the latest received gifts.
     */
    public void refresh() {
        UserInfo user = UserInfoManager.getInstance().getCurrentUserInfo();
        if (user == null) {
            // Without a user, the views keep whatever they showed before.
            return;
        }
        Context context = getContext();
        mUserName.setText(user.getName());
        mAge.setText(context.getString(R.string.years_old, user.getAge()));
        mAccount.setText(String.valueOf(UserInfoManager.getInstance().getBalance()));
        // A missing counter shows 0 likes.
        mPraise.setText(String.valueOf(user.getCounter() == null ? 0 : user.getCounter().getLike()));
        AvatarUtil.loadAvatar(context, user.getAvatar(), user.getGender() == 1, mAvatar);
        // The same avatar goes to both image views, and loadAvatar gets true only for gender code
        // 1.
        AvatarUtil.loadAvatar(context, user.getAvatar(), user.getGender() == 1, ivAvatar);
        // An empty or null country leaves the flag and the country name untouched.
        if (!TextUtils.isEmpty(user.getCountry())) {
            flagImageView.setCountryCode(user.getCountry());
            // The name comes from a Locale with no language: "de" becomes "DE" and shows as
            // "Germany" in an English locale.
            navUserCountry.setText(new Locale("", user.getCountry().toUpperCase()).getDisplayCountry());
        }
        RetrofitManager.getDefault().create(IGIftAPIService.class)
                .getReceiveList(UserInfoManager.getInstance().getCurrentUserAuth())
                .compose(RxUtil.<WrapData<List<GiftModel>>>ioThreadAndMainThread())
                .subscribe(data -> {
                    // Failed answers and errors leave the gift views as they were.
                    if (data != null && data.isSuccessed() && data.getData() != null) {
                        ImageView[] views = {mUserGift1, mUserGift2, mUserGift3};
                        for (int i = 0; i < views.length; i++) {
                            // Only as many views as there are gifts get an icon, so with two gifts
                            // mUserGift3 keeps its old image.
                            if (i < data.getData().size()) {
                                Glide.with(context).load(data.getData().get(i).getIcon()).dontAnimate().into(views[i]);
                            }
                        }
                    }
                }, e -> {
                });
    }

    void onClick(View v) {
        Context context = getContext();
        // The cast runs on every click, so this view must be hosted in a FragmentActivity.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.nav_user_set:
                context.startActivity(new Intent(context, EditActivity.class));
                break;
            case R.id.nav_user_receive:
                context.startActivity(new Intent(context, ReceiveActivity.class));
                break;
            case R.id.nav_user_letters:
                context.startActivity(new Intent(context, LetterListActivity.class));
                break;
            case R.id.nav_user_meet:
                context.startActivity(new Intent(context, MeetListActivity.class));
                break;
            case R.id.nav_user_account:
                AccountDialog.showAccountDialog(manager, 1);
                break;
            case R.id.nav_user_share:
                new ShareDialog().show(manager, "ShareDialogTag");
                break;
            case R.id.nav_user_security:
                // Opens the policy address from Api in whichever app handles ACTION_VIEW.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Api.getPolicyUrl())));
                break;
            case R.id.nav_user_logout:
                ExitDialog dialog = new ExitDialog(context, context.getString(R.string.logout),
                        context.getString(R.string.logout_message));
                dialog.setListener(id -> {
                    // The negative button of ExitDialog is the one that confirms the logout; any
                    // other id does nothing here.
                    if (id == R.id.negativeButton) {
                        logout();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Tells the server the user leaves, then forgets the user whatever it answers.
     */
    private void logout() {
        // The auth is read before the call, and the data in the answer is not used.
        RetrofitManager.getDefault().create(LoginAPIService.class)
                .logout(UserInfoManager.getInstance().getCurrentUserAuth(), Constants.ANDROID)
                .compose(RxUtil.<WrapData<UserInfo>>ioThreadAndMainThread())
                .subscribe(data -> LogoutManager.reLogin(), e -> LogoutManager.reLogin());
    }
}
