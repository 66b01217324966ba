/*
 * Presenter for a paged list of people to meet: it fetches pages, sends friend requests, reports
 * users and keeps the local balance in step. getMeetList records mStartTime and moves the shared
 * paging state (mSkip, mLimit, mIsLoadEnd) forward after each successful page. delayPost reads
 * mStartTime, so it should run after getMeetList. Each network call runs on the io scheduler and
 * sends its result to the view or to a toast on the main thread.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.FriendAPIService;
import com.galbeto.party.constant.MeetService;
import com.galbeto.party.model.ResultModel;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.IMeetView;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


public class MeetPresenter extends Presenter<IMeetView> {
    
    /**
     * Only ever set to true, when a page comes back with fewer than mLimit items; callers check it
     * through isLoadEnd before asking for more.
     */
    private boolean mIsLoadEnd;                                                 //是否加载完所有数据
    /**
     * Offset for the next page, moved forward by mLimit after each full page: after two pages of
     * 20 it is 40, and if the third page returns 7 items it stays 40 and loading ends.
     */
    private int mSkip = 0;
    private int mLimit = 20;
    MeetService mMeetService = RetrofitManager.getDefault().create(MeetService.class);
    FriendAPIService mFriendSerivice = RetrofitManager.getDefault().create(FriendAPIService.class);

    private final static int DELAY_TIME = 2000;                                 //保留结果2秒
    /**
     * Set when getMeetList sends its request, so delayPost measures the two-second hold from that
     * moment.
     */
    private long mStartTime;

    public MeetPresenter(@NonNull IMeetView view) {
        bindView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取曝光列表
     *
     */
    public void getMeetList() {
        String authToken = UserInfoManager.getInstance().getCurrentUserAuth();
        // Without an auth token no request is made and the view gets no callback at all.
        if (!TextUtils.isEmpty(authToken)) {
            mStartTime = System.currentTimeMillis();
            mMeetService.getMeetList(authToken, mLimit, mSkip)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(resultModelWrapData -> resultModelWrapData != null)
                    .subscribe(resultModelWrapData -> {
                        switch (resultModelWrapData.getCode()) {
                            case Constants.CODE_SUCCESS:
                                //获取列表成功
                                if(view != null) {
                                    view.getMeetListSuc(resultModelWrapData.getData().getList());
                                }
                                // The balance returned with the list replaces the stored one, even
                                // when the view is null.
                                UserInfoManager.getInstance().setBalance(resultModelWrapData.getData().getBalance());
                                //加载结束,不能再进行加载
                                if(resultModelWrapData.getData().getList().size() < mLimit) {
                                    mIsLoadEnd = true;
                                } else {
                                    mSkip += mLimit;
                                }
                                break;
                            case Constants.CODE_AUTH_FAIL:
                                // An auth failure goes to re-login and does not reach the view's
                                // error callback.
                                LogoutManager.reLogin();
                                break;
                            default:
                                if (view != null) {
                                    view.getMeetListError();
                                }
                                break;
                        }
                    }, throwable -> {
                        if (view != null) {
                            view.getMeetListError();
                        }
                    });
        }
    }

    //发送好友请求
    public void sendRequest(String userProfileId, int position) {
        String authToken = UserInfoManager.getInstance().getCurrentUserAuth();
        if (!TextUtils.isEmpty(authToken)) {
            mMeetService.sendFriendRequest(authToken, userProfileId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(resultModelWrapData -> resultModelWrapData != null)
                    .subscribe(resultModelWrapData -> {
                        switch (resultModelWrapData.getCode()) {
                            case Constants.CODE_SUCCESS:
                                //申请朋友成功
                                if (view != null) {
                                    view.sendFriendRequestSuc(position);
                                }
                                break;
                            case Constants.CODE_AUTH_FAIL:
                                LogoutManager.reLogin();
                                break;
                            default:
                                //申请朋友失败
                                if (view != null) {
                                    // The server's own code is passed on, so the view can react to
                                    // each specific failure.
                                    view.sendFriendRequestError(resultModelWrapData.getCode());
                                }
                                break;
                        }
                    }, throwable -> {
                        //申请朋友失败
                        if (view != null) {
                            // A code of 0 is passed when the request failed without any server
                            // response.
                            view.sendFriendRequestError(0);
                        }
                    });
        }
    }

    public void reportFriend(String friendId) {

        // The subscription is registered through addSubscription, and the token is passed on even
        // if it is empty, unlike the other two requests.
        addSubscription(mFriendSerivice.reportFriend(UserInfoManager.getInstance().getCurrentUserAuth(), friendId, 3)
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(resultModelWrapData -> resultModelWrapData != null)
                .subscribe(resultModelWrapData -> {
                    switch (resultModelWrapData.getCode()) {
                        case Constants.CODE_SUCCESS:
                            ToastUtils.showToast(getContext().getString(R.string.report_succ), getContext());
                            break;
                        // With a non-empty server message, that message is shown and the method
                        // returns. With an empty one the case falls through to default and shows
                        // the generic failure text.
                        case Constants.CODE_FAIL_MSG:
                            if (!TextUtils.isEmpty(resultModelWrapData.getMessage())) {
                                ToastUtils.showToast(String.valueOf(resultModelWrapData.getMessage()), getContext());
                                return;
                            }
                        default:
                            ToastUtils.showToast(getContext().getString(R.string.report_fail), getContext());
                            break;
                    }
                }, throwable -> {
                    ToastUtils.showToast(getContext().getString(R.string.report_fail), getContext());
                }));
    }
    
    public boolean isLoadEnd() {
        return mIsLoadEnd;
    }

    /**
     * 扣除申请好友消耗的余额
     */
    public void pay() {
        // Only the local balance changes, and no request is made. For example, a balance of 50
        // with a consume value of 10 becomes 40.
        int currentBalance = UserInfoManager.getInstance().getCurrentUserInfo().getBalance() - AppSetting.getFriendApplyConsume();
        UserInfoManager.getInstance().setBalance(currentBalance);
    }

    /**
     * 自获取列表起至少延时2秒后发送
     */
    public Observable delayPost() {
        // Remaining wait is 2000 ms minus the time since the list request. A request 500 ms ago
        // gives 1500. One 2500 ms ago gives -500, which is then clamped to 0 so the timer fires at
        // once.
        long delayTime = (DELAY_TIME - (System.currentTimeMillis() - mStartTime));
        delayTime = delayTime < 0 ? 0 : delayTime;
        // view must be a BaseActivity or the cast throws. The timer is bound so that it stops when
        // that activity is destroyed.
        return Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .compose(((BaseActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.ioThreadAndMainThread());
    }

}
