/*
 * Loads a paged list of letter entries for the user whose uid the view supplies, and sends letters
 * and gifts to that user, reporting each outcome to the bound ILetterView. Every request first
 * needs a non-empty uid and a stored auth token; without the token it calls LogoutManager.reLogin
 * and makes no request. Many view callbacks go through delayPost, so they reach the view no
 * earlier than DELAY_TIME ms after the last requestData or requestMore began. Paging state lives
 * in mixid: requestData resets it and stores the cursor from the first page, and requestMore needs
 * a non-zero cursor and advances it. Successful sends update the stored balance and post a
 * ResultEvent on RxBus.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.LetterAPIService;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.model.letter.LetterModel;
import com.galbeto.party.model.letter.SendModel;
import com.galbeto.party.ui.ILetterView;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;
import rx.Observable;


public class LetterPresenter extends Presenter<ILetterView> {

    /**
     * Retrofit-built client for every letter and gift request made here.
     */
    private LetterAPIService mLetterAPIService;

    /**
     * Minimum time in milliseconds between the start of a load and the matching view callback, as
     * measured by delayPost.
     */
    private static final int DELAY_TIME = 2000;

    /**
     * Start time of the latest requestData or requestMore; delayPost measures its wait from here.
     */
    private long mStartTime;

    /**
     * Paging cursor taken from the meta of the last reply; 0 means no next page is known, and
     * requestMore refuses to run.
     */
    private int mixid = 0;

    /**
     * Creates the API client, then binds the view; the first load is started from init.
     */
    public LetterPresenter(@NonNull ILetterView iView) {
        super();
        mLetterAPIService = RetrofitManager.getDefault().
                create(LetterAPIService.class);
        bindView(iView);
    }

    @Override
    protected void init() {
        super.init();
        requestData();
    }

    public void requestData() {
        // Restarts the wait window so the reply is shown no sooner than DELAY_TIME ms from now.
        mStartTime = System.currentTimeMillis();
        // A refresh starts again from the first page.
        mixid = 0;
        String uid = "";
        if (view != null) {
            uid = view.getUID();
        }
        // Without a uid no request is made, but initFail still goes through delayPost so it
        // arrives after the same minimum wait as a real reply.
        if (TextUtils.isEmpty(uid)) {
            addSubscription(delayPost().subscribe(o -> {
                if (view != null) {
                    view.initFail();
                }
            }));
            return;
        }
        String at = UserInfoManager.getInstance().getCurrentUserAuth();
        // With no auth token the user is sent to log in again and the view gets no callback on
        // this path.
        if (TextUtils.isEmpty(at)) {
            LogoutManager.reLogin();
        } else {
            // mixid is 0 here, which asks for the first page. Null or unsuccessful responses throw
            // in the filter, so they end in initFail.
            addSubscription(mLetterAPIService.getLetter(at, uid, mixid)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(wrapData -> {
                        if (!(wrapData != null && wrapData.isSuccessed())) throw new IllegalStateException("unsuccessful reply");
                        return true;
                    })
                    .subscribe(wrapData -> {
                                LetterModel model = wrapData.getData();
                                // A successful reply with null data only hides the loading state;
                                // neither initSucc nor initFail is called and mixid stays 0, so a
                                // later requestMore reports moreError.
                                if (model != null) {
                                    addSubscription(delayPost().subscribe(o -> {
                                        if (view != null) {
                                            // The cursor is stored only when the delayed callback
                                            // runs with a view attached; a missing meta leaves it
                                            // at 0, which blocks requestMore.
                                            mixid = model.getMeta() == null ? 0 : model.getMeta().getMixid();
                                            view.initSucc(model);
                                        }
                                    }));
                                } else {
                                    addSubscription(delayPost().subscribe(o -> {
                                        if (view != null) {
                                            view.hideLoading();
                                        }
                                    }));
                                }
                            }
                            , throwable -> {
                                // Network errors and the exception thrown by the filter both end
                                // here, so any failed first load reaches the view as initFail.
                                addSubscription(delayPost().subscribe(o -> {
                                    if (view != null) {
                                        view.initFail();
                                    }
                                }));
                            }));
        }
    }

    public void requestMore() {
        mStartTime = System.currentTimeMillis();
        // With no cursor there is nothing further to fetch, so moreError is reported at once,
        // without delayPost.
        if (mixid == 0) {
            if (view != null) {
                view.moreError();
            }
            return;
        }
        String uid = null;
        if (view != null) {
            uid = view.getUID();
        }
        if (TextUtils.isEmpty(uid)) {
            addSubscription(delayPost().subscribe(o -> {
                if (view != null) {
                    if (view != null) {
                        view.moreError();
                    }
                }
            }));
            return;
        }
        String at = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(at)) {
            LogoutManager.reLogin();
        } else {
            addSubscription(mLetterAPIService.getLetter(at, uid, mixid)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(wrapData -> (wrapData != null && wrapData.isSuccessed()
                            && wrapData.getData() != null
                            && wrapData.getData().getLogs().size() > 0))
                    .subscribe(wrapData -> {
                                addSubscription(delayPost().subscribe(o -> {
                                    if (view != null) {
                                        // If the page has no meta the current cursor is kept, so
                                        // with mixid at 120 and no meta it stays 120 and the next
                                        // requestMore asks for the same position.
                                        mixid = wrapData.getData().getMeta() == null ?
                                                mixid : wrapData.getData().getMeta().getMixid();
                                        view.moreSucc(wrapData.getData().getLogs());
                                    }
                                }));
                            }
                            , throwable -> {
                                // Request errors show up as moreError after the delay.
                                addSubscription(delayPost().subscribe(o -> {
                                    if (view != null) {
                                        view.moreError();
                                    }
                                }));
                            }));
        }
    }

    public void sendLetter(String content) {
        // mStartTime is not reset here, so delayPost waits only for whatever remains of the window
        // opened by the last load, which is zero once DELAY_TIME ms have passed since then.
        String uid = null;
        if (view != null) {
            uid = view.getUID();
        }
        if (TextUtils.isEmpty(uid)) {
            if (view != null) {
                view.sendError();
            }
            return;
        }
        String at = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(at)) {
            LogoutManager.reLogin();
        } else {
            // Emoji are stripped before sending, but the ResultEvent below is built from the
            // unfiltered content.
            String filtered = AppUtils.filterEmoji(content);
            addSubscription(mLetterAPIService.sendLetter(at, uid, filtered)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(wrapData -> (wrapData != null))
                    .subscribe(wrapData -> {
                                // Only the reply code picks the outcome; the filter above lets any
                                // non-null reply through, whatever its code.
                                switch (wrapData.getCode()) {
                                    case Constants.CODE_SUCCESS:
                                        SendModel model = wrapData.getData();
                                        if (model != null) {
                                            // The balance from the reply is stored at once, before
                                            // the delayed sendSucc reaches the view.
                                            UserInfoManager.getInstance().setBalance(model.getBalance());
                                        }
                                        addSubscription(delayPost().subscribe(o -> {
                                            if (view != null) {
                                                view.sendSucc();
                                            }
                                        }));
                                        // The event is posted right away rather than after the
                                        // delay, built from the view's bean, or null if the view
                                        // is gone, plus the sent text.
                                        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SEND_LETTER, LetterListModel.transform(view == null ? null : view.getBean(), content, 1)));
                                        EventLogUtil.logEvent("私信发送", "result", "发送成功");
                                        break;
                                    // Too few coins is reported immediately through errorCharge,
                                    // without going through delayPost.
                                    case Constants.CODE_GOLD_COINS_ERROR:
                                        if (view != null) {
                                            view.errorCharge();
                                        }
                                        EventLogUtil.logEvent("私信发送", "result", "失败-余额不足");
                                        break;
                                    default:
                                        // Any other code is treated as a failed send and logged
                                        // with the code value.
                                        addSubscription(delayPost().subscribe(o -> {
                                            if (view != null) {
                                                view.sendError();
                                            }
                                        }));
                                        EventLogUtil.logEvent("私信发送", "result", "失败" + wrapData.getCode());
                                        break;
                                }
                            }
                            , throwable -> {
                                addSubscription(delayPost().subscribe(o -> {
                                    if (view != null) {
                                        view.sendError();
                                    }
                                }));
                                // The failure log holds the error's text, or a fixed marker when
                                // no throwable was given.
                                if (throwable == null) {
                                    EventLogUtil.logEvent("私信发送", "result", "失败null");
                                } else {
                                    EventLogUtil.logEvent("私信发送", "result", "失败" + throwable.toString());
                                }
                            }));
        }
    }

    // Emits once at least DELAY_TIME ms after mStartTime, bound to the activity lifecycle.
    public Observable delayPost() {
        // Remaining wait is DELAY_TIME minus the time since mStartTime: a load started 500 ms ago
        // gives a 1500 ms timer, one started 2600 ms ago gives -600, clamped to 0 below.
        long time = DELAY_TIME - (System.currentTimeMillis() - mStartTime);
        if (time < 0) {
            time = 0;
        }
        // The view must be a BaseActivity, since it is cast to one; the timer is bound until the
        // activity's DESTROY event, so pending callbacks stop when the activity is destroyed.
        return Observable.timer(time, TimeUnit.MILLISECONDS).compose(((BaseActivity) view).bindUntilEvent(ActivityEvent.DESTROY)).compose(RxUtil.ioThreadAndMainThread());
    }


    /**
     * Follows the same path as sendLetter, with gid and num passed to the gift request and
     * gift-specific view callbacks.
     */
    public void sendGift(int gid, int num) {
        String uid = null;
        if (view != null) {
            uid = view.getUID();
        }
        if (TextUtils.isEmpty(uid)) {
            if (view != null) {
                view.sendGiftError();
            }
            return;
        }
        String at = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(at)) {
            LogoutManager.reLogin();
        } else {
            // The fixed 2 is passed through to the API as its third argument.
            addSubscription(mLetterAPIService.sendGift(at, uid, 2, gid, num)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(wrapData -> (wrapData != null))
                    .subscribe(wrapData -> {
                                switch (wrapData.getCode()) {
                                    case Constants.CODE_SUCCESS:
                                        SendModel model = wrapData.getData();
                                        if (model != null) {
                                            UserInfoManager.getInstance().setBalance(model.getBalance());
                                        }
                                        addSubscription(delayPost().subscribe(o -> {
                                            if (view != null) {
                                                view.sendGiftSucc();
                                            }
                                        }));
                                        // Gift results are posted under the same event code as
                                        // letters, with empty text and the view's gift bean.
                                        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SEND_LETTER, LetterListModel.transform(view == null ? null : view.getBean(), "", view == null ? null : view.getGiftBean())));
                                        EventLogUtil.logEvent("礼物发送", "result", "发送成功");
                                        break;
                                    case Constants.CODE_GOLD_COINS_ERROR:
                                        // Too few coins is reported immediately through
                                        // errorGiftCharge, without the delay.
                                        if (view != null) {
                                            view.errorGiftCharge();
                                        }
                                        EventLogUtil.logEvent("礼物发送", "result", "失败-余额不足");
                                        break;
                                    default:
                                        // Any other code shows up as sendGiftError after the delay
                                        // and is logged with the code value.
                                        addSubscription(delayPost().subscribe(o -> {
                                            if (view != null) {
                                                view.sendGiftError();
                                            }
                                        }));
                                        EventLogUtil.logEvent("礼物发送", "result", "失败" + wrapData.getCode());
                                        break;
                                }
                            }
                            , throwable -> {
                                // Request errors show up as sendGiftError after the delay and are
                                // logged with the error's text.
                                addSubscription(delayPost().subscribe(o -> {
                                    if (view != null) {
                                        view.sendGiftError();
                                    }
                                }));
                                if (throwable == null) {
                                    EventLogUtil.logEvent("礼物发送", "result", "失败null");
                                } else {
                                    EventLogUtil.logEvent("礼物发送", "result", "失败" + throwable.toString());
                                }
                            }));
        }
    }

}
