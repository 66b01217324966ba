/*
 * Builds the match-history list from locally stored meet records and a cached map of user details,
 * and fetches details for any users not yet cached. The view first receives a list in which
 * uncached users appear as placeholders. When the fetch succeeds, it receives the fetched users.
 * The class also sends friend requests, reports users and sends likes. Each of these is an Rx call
 * subscribed on an IO thread and observed on the main thread, whose response code maps to a view
 * callback, a re-login or a toast. Callbacks reach the view only after checking the shared view
 * field for null.
 */
package com.galbeto.party.presenter;

import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.FriendAPIService;
import com.galbeto.party.constant.LikeAPIService;
import com.galbeto.party.constant.MatchHistoryService;
import com.galbeto.party.constant.MeetService;
import com.galbeto.party.model.MatchRecordModel;
import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.ui.IMatchHistoryView;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.NetWorkUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


public class MatchHistoryPresenter extends Presenter<IMatchHistoryView> {

    /**
     * Caps how many meet records are processed; for example, 80 stored records give a history of
     * only the first 50.
     */
    private static final int MAX_COUNT = 50;

    /**
     * The service proxies are created from the shared default Retrofit manager when the presenter
     * is constructed.
     */
    private LikeAPIService likeAPIService = RetrofitManager.getDefault().create(LikeAPIService.class);
    private MatchHistoryService matchHistoryService = RetrofitManager.getDefault().create(MatchHistoryService.class);
    private MeetService mMeetService =RetrofitManager.getDefault().create(MeetService.class);
    private FriendAPIService mFriendSerivice = RetrofitManager.getDefault().create(FriendAPIService.class);

    public MatchHistoryPresenter(IMatchHistoryView iv) {
        // Binding here gives every later response handler a view to report to.
        bindView(iv);
    }

    //如果有新匹配用户,后台请求该用户信息，然后刷新页面
    public void getMatchHistoryList() {
        // History entries follow the order of the meet records, so the view list matches the meet
        // order.
        List<MatchUserModel> historyList = new ArrayList<>();
        List<MatchRecordModel> meetList = AppSetting.getMeetList();

        int meetCount = meetList.size();
        if(meetCount > MAX_COUNT) meetCount = MAX_COUNT;

        // The cache is keyed by user id; a miss means the user's details must be fetched.
        Map<String, MatchUserModel> matchUserModelMap = AppSetting.getMatchHistoryCache();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < meetCount; i++) {
            MatchRecordModel matchRecordModel = meetList.get(i);
            String uid = matchRecordModel.getUserId();

            MatchUserModel saveMatchUserModel = matchUserModelMap.get(uid);
            // An uncached user is queued for fetching and shown meanwhile as a placeholder
            // carrying only the uid and the record's time.
            if (saveMatchUserModel == null) {
                ids.add(uid);
                saveMatchUserModel = new MatchUserModel();
                saveMatchUserModel.setUid(uid);
                saveMatchUserModel.setTimestamp(matchRecordModel.getCurrentTime());
            }
            /**
             * 如果timestamp没值，则设置下
             */
            if(saveMatchUserModel.getTimestamp() == 0){
                saveMatchUserModel.setTimestamp(matchRecordModel.getCurrentTime());
            }
            historyList.add(saveMatchUserModel);
        }

        // The cache is refreshed only when nothing is missing and it holds more than 100 entries;
        // it is handed the current list of at most 50.
        if(ids.isEmpty()){
            //当缓存大于一定数量时 刷新一次
            if(matchUserModelMap.size() > 100){
                AppSetting.refreshMatchHistoryCache(historyList);
            }
        } else {
            //请求同学们的具体信息
            String uids = "";
            // Joins the ids with commas and no trailing separator; for example, ids a, b, c give
            // "a,b,c".
            for(int j=0; j<ids.size(); j++){
                if(j < (ids.size() -1)){
                    uids += ids.get(j) + ",";
                }else {
                   uids += ids.get(j);
                }
            }
            // The request runs asynchronously, so its result arrives after the placeholder
            // notification below.
            getUserInfo(uids);
        }

         // The false flag marks this as the local list, which may include placeholders.
         if (view == null)return;
         view.onHistoryNotify(historyList, false);
    }

    /**
     * 请求同学们的具体信息
     */
    public void getUserInfo(String userIds){
        // Returns silently when offline or logged out, leaving the placeholders in place until the
        // next call.
        if (!NetWorkUtil.isConnected(getContext())) return;

        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) return;

        matchHistoryService.getMatchUserInfo(auth, userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(d -> (d != null))
                .subscribe(data -> {
                            // Only success is handled; other codes and stream errors are ignored
                            // without notifying the view.
                            switch (data.getCode()) {
                                case Constants.CODE_SUCCESS:
                                    if(data.getData() != null) {
                                        List<MatchUserModel> userList = data.getData().getList();
                                        if(userList != null && !userList.isEmpty()){
                                            // Caching the fetched users means the next history
                                            // build finds them and skips the request.
                                            AppSetting.addMatchHistoryCache(userList);
                                            if (view == null)return;
                                            // The true flag marks this as fetched data; it carries
                                            // only the requested users, not the whole history.
                                            view.onHistoryNotify(userList, true);
                                        }
                                    }
                                    break;
                            }

                        },
                        e -> {
                        });
    }

    /**
     * 加好友
     * @param uid
     */
    public void addFriend(String uid){
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if(TextUtils.isEmpty(auth)) return;

        mMeetService.sendFriendRequest(auth, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(d -> d != null)
                .subscribe(addFriendResponse -> {
                    switch (addFriendResponse.getCode()) {
                        case Constants.CODE_SUCCESS:
                            if (view == null) return;
                            view.onAddFriendSuccess();
                            break;
                        // An auth failure triggers a re-login instead of an error callback.
                        case Constants.CODE_AUTH_FAIL:
                            LogoutManager.reLogin();
                            break;
                        default:
                             if(view == null) return;
                            view.onAddFriendError(addFriendResponse.getCode());
                            break;
                    }
                }, e -> {
                    if (view == null) return;
                    // Code 0 tells the view the request itself failed, as opposed to the server
                    // returning an error code.
                    view.onAddFriendError(0);

                });
    }

    /**
     * 举报用户
     * @param userId
     */
    public void reportUser(String userId) {
            // Unlike the other calls, this one does not check the auth value for empty before
            // sending.
            addSubscription(mFriendSerivice.reportFriend(UserInfoManager.getInstance().getCurrentUserAuth(),userId , 3)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(d -> (d != null))
                    .subscribe(data -> {

                                switch (data.getCode()) {
                                    case Constants.CODE_SUCCESS:
                                        ToastUtils.showToast(getContext().getString(R.string.report_succ), getContext());
                                        break;
                                    // A failure with a non-empty message shows the server's text;
                                    // an empty message falls through to the generic failure toast.
                                    case Constants.CODE_FAIL_MSG:
                                        if (!TextUtils.isEmpty(data.getMessage())) {
                                            ToastUtils.showToast(String.valueOf(data.getMessage()), getContext());
                                            break;
                                        }

                                    default:
                                        ToastUtils.showToast(getContext().getString(R.string.report_fail), getContext());
                                        break;
                                }

                            },
                            e -> {
                              ToastUtils.showToast(getContext().getString(R.string.report_fail), getContext());
                            }));
    }

    /**
     * 给用户点赞
     * @param matchModel
     */
    public void goodLike(MatchUserModel matchModel) {
        // 对某人按赞
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if(TextUtils.isEmpty(auth)) return;

        // The model is passed back on success so the view knows which user was liked.
        addSubscription(likeAPIService.likeClick(auth, matchModel.getUid())
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(data -> (data != null))
                .subscribe(data -> {
                            switch (data.getCode()) {
                                case Constants.CODE_SUCCESS:
                                    if (view == null) return;
                                    view.onGoodLikeFriendSuccess(matchModel);

                                    break;
                                // As with friend requests, an auth failure leads to re-login
                                // rather than a view callback.
                                case Constants.CODE_AUTH_FAIL:
                                    LogoutManager.reLogin();
                                    break;
                                default:
                                    if (view == null) return;
                                     view.onGoodLikeFriendError(data.getCode());
                                     break;

                            }

                        },
                        e -> {
                            if (view == null)return;
                            // Code 0 again marks a failed request rather than a server response
                            // code.
                            view.onGoodLikeFriendError(0);
                        }));
    }


}
