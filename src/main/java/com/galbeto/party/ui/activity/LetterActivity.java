/*
 * Runs a one-to-one letter conversation with a single user. It resolves that user from the launch
 * intent, loads the history through LetterPresenter, which reports back through the ILetterView
 * callbacks, and lets the user send text or gifts. Text can be typed in the inline field or in a
 * bottom PopupWindow that appears while the soft keyboard is open. Both fields write the same
 * trimmed draft into mMsg, and their send buttons copy each other's state. onGlobalLayout measures
 * how much of the window is covered to decide when the popup shows and how far the list is lifted,
 * and letters for this user arriving on RxBus are appended live.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.adapter.LetterAdapter;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.model.letter.LetterModel;
import com.galbeto.party.presenter.LetterPresenter;
import com.galbeto.party.ui.ILetterView;
import com.galbeto.party.ui.dialog.AccountDialog;
import com.galbeto.party.ui.dialog.GiftDialog;
import com.galbeto.party.ui.manager.GiftManager;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.ToastUtils;

import java.util.List;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;


/**
 * Also serves as the global layout listener of mRootView. initSucc registers it and onDestroy
 * removes it.
 */
public class LetterActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        ILetterView {

    /**
     * Extra key for a FriendModel. goActivity(Context, FriendModel) writes it, and init reads it
     * first.
     */
    private final static String USER_INFO_KEY = "USER_INFO_KEY";
    /**
     * Extra key for a MatchUserModel. init reads it only when no friend extra is present and
     * converts it into a FriendModel.
     */
    private final static String USER_MEET_KEY = "USER_MEET_KEY";
    @BindView(R.id.left_title_icon)
    ImageView mAvatar;
    @BindView(R.id.letter_refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.letter_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.letter_root)
    View mRootView;
    @BindView(R.id.letter_mode_charge)
    View mChargeRoot;
    @BindView(R.id.letter_error_tips)
    View mErrorTips;
    @BindView(R.id.mRLTitle)
    View mTitleRoot;
    @BindView(R.id.left_title_chat)
    ImageView mChat;
    @BindView(R.id.letter_charge)
    EditText mEditLetter;
    @BindView(R.id.mTVFriendList)
    TextView mTitle;
    @BindView(R.id.left_title_progress)
    ProgressBar mProgress;
    @BindView(R.id.mLetterSend)
    View mLetterSend;
    @BindView(R.id.mEmptySend)
    View mEmptySend;
    private PopupWindow mPopupWindow;
    // the text of the letter being sent, which the draft may no longer hold
    private String mSendingMsg;
    private ViewGroup mPopupView;
    private FriendModel mUserModel;
    private LetterPresenter mPresenter;
    private LetterAdapter mAdapter;
    private Subscription mSubscription;
    /**
     * Current draft, already trimmed. The watchers of both the inline field and the popup field
     * write it, and every send path and button state reads it, so a blank draft counts as empty
     * and cannot be sent.
     */
    private String mMsg;
    /**
     * The popup's send button, empty-state indicator and input field are created by showPopup and
     * stay null until it first runs; hideInput does nothing while editText is null.
     */
    private View mSend;
    private View mSendEmpty;
    private EditText editText;
    /**
     * Set by the popup's dismiss listener so that the next onGlobalLayout pass skips its
     * show-or-dismiss step once; that pass clears it again.
     */
    private boolean isOutSideTouch;
    /**
     * Static, so every instance of this screen shares it. A click that leads away (video chat,
     * profile, back) sets it true, and onResume sets it false; while it is true, showInput reveals
     * the inline bar instead of toggling the keyboard.
     */
    private static boolean mState;
    /**
     * The gift chosen in the gift dialog, exposed through getGiftBean and attached to the local
     * gift letter in sendGiftSucc.
     */
    private GiftModel mModel;
    private GiftDialog mGiftDialog;
    /**
     * Largest covered window height seen so far, in pixels.
     */
    private int mMaxHeight;
    private int mDiffHeight;
    /**
     * Smallest covered height seen so far; -1 means not yet measured, and 0 means a pass found
     * nothing covered.
     */
    private int mMinHeight = -1;

    /**
     * Starts the screen for a friend. When called from a BaseActivity, it also slides the screen
     * in from the right while the caller holds still.
     */
    public static void goActivity(Context context, FriendModel friendModel) {
        Intent intent = new Intent(context, LetterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_INFO_KEY, friendModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).overridePendingTransition(R.anim.in_from_right, R.anim.hold);
        }
    }
    
    /**
     * Same as the friend overload, but passes a match user under USER_MEET_KEY.
     */
    public static void goActivity(Context context, MatchUserModel matchUserModel) {
        Intent intent = new Intent(context, LetterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_MEET_KEY, matchUserModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).overridePendingTransition(R.anim.in_from_right, R.anim.hold);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter);
    }

    /**
     * The friend extra is tried first. The match extra, converted into a FriendModel, is used only
     * when that is absent, and the letter list's conversation after both. If none yields a model,
     * the screen closes before any view is set up.
     */
    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserModel = intent.getParcelableExtra(USER_INFO_KEY);
        }
        if( mUserModel == null) {
            mUserModel = FriendModel.transformMatch((MatchUserModel) intent.getParcelableExtra(USER_MEET_KEY));
        }
        LetterListModel bean = intent.getParcelableExtra(Constants.EXTRA_LETTER_DATA);
        if (mUserModel == null && bean != null) {
            mUserModel = new FriendModel();
            mUserModel.setUid(bean.getUid());
            mUserModel.setName(bean.getName());
            mUserModel.setGender(bean.getGender());
        }
        if (mUserModel == null) {
            finish();
            return;
        }
        // The pull-to-refresh control starts disabled but spinning, so it acts as the initial load
        // indicator. initSucc enables it, and from then on a pull asks the presenter for older
        // letters.
        mRefresh.setEnabled(false);
        mRefresh.setRefreshing(true);
        mRefresh.setColorSchemeResources(R.color.letter_refresh_bg);
        mTitle.setText(mUserModel.getName());
        // The gender-based default avatar serves as both Glide's placeholder and its error image,
        // and it is also passed to the adapter.
        int res = AvatarUtil.getDefaultAvatarRes(mUserModel.isBoy());
        Glide.with(this).load(mUserModel.getAvatar()).dontAnimate().error(res).placeholder(res).into(mAvatar);
        mAvatar.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new LetterAdapter(this, res, mUserModel.getAvatar(), mUserModel.getName());
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new LetterPresenter(this);
        mRefresh.setOnRefreshListener(() -> {
            if (null != mPresenter) {
                mPresenter.requestMore();
            }
        });
        // Subscribed only after mUserModel is known to be non-null, because the event handler
        // compares uids against it.
        registerEvent();
        mChat.setVisibility(View.VISIBLE);
        mEditLetter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mMsg = s.toString().trim();
                // Length is counted in bytes of the default charset, not characters. On Android
                // that is UTF-8, so 200 characters of three bytes each count as 600 and exceed the
                // limit.
                int length = mMsg == null ? 0 : mMsg.getBytes().length;
                // Over 500 bytes, the field is reset to what AppUtils.getRelText returns for a 500
                // limit. That setText runs this watcher again with the new text, which then goes
                // through the button logic below.
                if (length > 500) {
                    mEditLetter.setText(AppUtils.getRelText(s.toString(), 500));
                } else {
                    // Once the popup exists, the inline buttons copy the popup's state instead of
                    // checking length: if the popup shows its empty indicator, the inline bar
                    // shows its own too.
                    if (mSendEmpty != null) {
                        if (mSendEmpty != null && mSendEmpty.getVisibility() == View.VISIBLE) {
                            mLetterSend.setVisibility(View.GONE);
                            mEmptySend.setVisibility(View.VISIBLE);
                        } else {
                            mEmptySend.setVisibility(View.GONE);
                            mLetterSend.setVisibility(View.VISIBLE);
                        }
            
                    } else {
                        // Before the popup exists, an empty draft shows the empty indicator and
                        // any other draft shows the send button.
                        if (length > 500 || length == 0) {
                            mLetterSend.setVisibility(View.GONE);
                            mEmptySend.setVisibility(View.VISIBLE);
                        } else {
                            mEmptySend.setVisibility(View.GONE);
                            mLetterSend.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
    
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
    }

    @OnClick(value = {R.id.mLetterSend, R.id.mIVBack, R.id.mLettPersonal, R.id.left_title_chat, R.id.letter_charge, R.id
            .letter_errot_refresh, R.id.mSendGift})
    @Optional
    void onClick(View view) {
        if (null == view) {
            return;
        }
        switch (view.getId()) {
            case R.id.left_title_chat:
                // mState is set before leaving, so a showInput that runs before this screen
                // resumes shows the inline bar instead of toggling the keyboard.
                mState = true;
                Intent intent = new Intent();
                intent.setClass(this, WaitVideoActivity.class);
                intent.putExtra("from_type", 0);
                intent.putExtra("from_data", mUserModel);
                startActivity(intent);
                overridePendingTransition(R.anim.promote_in_bottom, R.anim.hold);
                EventLogUtil.logEvent("\u79c1\u4fe1-\u70b9\u51fb\u4e00\u5bf9\u4e00\u89c6\u9891");
                break;
            case R.id.letter_errot_refresh:
                if (null != mPresenter) {
                    // Retries the initial load after initFail. The error panel is hidden by
                    // resetting it to the transparent, half-size state from which initFail
                    // animates it in.
                    mRefresh.setRefreshing(true);
                    mPresenter.requestData();
                }
                if (mErrorTips.getAlpha() > 0) {
                    mErrorTips.setAlpha(0f);
                    mErrorTips.setScaleX(.5f);
                    mErrorTips.setScaleY(.5f);
                }
                break;
            case R.id.letter_charge:
                // Tapping the inline field hides its bar and asks for the keyboard. The keyboard
                // then makes onGlobalLayout open the popup, where the actual typing happens.
                mChargeRoot.setVisibility(View.GONE);
                showInput();
                break;
            case R.id.mIVBack:
                mState = true;
                finish();
                break;
            case R.id.mLettPersonal:
                if (null != mUserModel) {
                    mState = true;
                    PersonalActivity.goActivity(this, mUserModel);
                    EventLogUtil.logEvent("\u79c1\u4fe1-\u70b9\u51fb\u597d\u53cb\u5934\u50cf\u5230\u597d\u53cb\u4e2d\u5fc3");
                }
                break;
            case R.id.mLetterSend:
                // A blank draft is ignored because mMsg is trimmed.
                if(!TextUtils.isEmpty(mMsg)) {
                    hideInput();
                    sendLetter();
                }
                break;
            case R.id.mSendGift:
                sendGift();
                break;
        }
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void hideLoading() {
        // Only the pull-to-refresh spinner is stopped here; the send callbacks handle the header
        // progress bar.
        if(null!=mRefresh && mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public String getUID() {
        // Returns null only if init never resolved a user, and in that case the screen has already
        // finished.
        return mUserModel == null ? null : mUserModel.getUid();
    }

    @Override
    public FriendModel getBean() {
        return mUserModel;
    }
    
    @Override
    public GiftModel getGiftBean() {
        return mModel;
    }
    
    @Override
    public void moreSucc(List<LetterModel.Letter> list) {
        hideLoading();
        if(null!= mAdapter) {
            mAdapter.addHistory(list);
        }
    }

    @Override
    public void moreError() {
        hideLoading();
    }

    @Override
    public void initSucc(LetterModel model) {
        if(null!=mAdapter) {
            mAdapter.update(model.getLogs());
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
        }
        hideLoading();
        mRefresh.setEnabled(true);
        if(null!=mRootView && mRootView.getViewTreeObserver()!=null) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        getWindow().getDecorView().post(mRunnable);
    }

    @Override
    public void initFail() {
        hideLoading();
        if(null!=mErrorTips) {
            mErrorTips.animate().alpha(1f).scaleY(1f).scaleX(1f).setDuration(500).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=mPresenter) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        if(null!=mSubscription && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if(null!= mRootView && null!=mRootView.getViewTreeObserver()) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (editText != null) {
            editText.addTextChangedListener(null);
            editText.setOnEditorActionListener(null);
        }
        if (mEditLetter != null) {
            mEditLetter.addTextChangedListener(null);
        }
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(null);
            mPopupWindow.dismiss();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mState = false;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        getWindow().getDecorView().removeCallbacks(mRunnable);
        hideInput();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    @Override
    public void showAccount() {
        AccountDialog.showAccountDialog(getSupportFragmentManager(), 8);
    }
    
    @Override
    public void showInput() {
        if (mState) {
            mChargeRoot.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) PartyApp.getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
    @Override
    public void hideInput() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) PartyApp.getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
    
    @Override
    public void showPopup() {
        if (mPopupWindow == null || mPopupView == null || editText == null || mSend == null || mSendEmpty == null) {
            mPopupView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.input_popup_layout, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams
                            .WRAP_CONTENT);
            mPopupView.setLayoutParams(layoutParams);
            editText = mPopupView.findViewById(R.id.letter_input);
            // The popup's send button leaves the keyboard up; sendSucc dismisses the popup once
            // the letter has gone.
            mPopupView.findViewById(R.id.letter_send).setOnClickListener(v -> {
                if (!TextUtils.isEmpty(mMsg)) {
                    sendLetter();
                }
            });
            mPopupView.findViewById(R.id.mPopupGift).setOnClickListener(v -> {
                hideInput();
                sendGift();
            });
            mSend = mPopupView.findViewById(R.id.letter_send);
            mSendEmpty = mPopupView.findViewById(R.id.letter_empty);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
    
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // mEditLetter gets the value mMsg held before this change, and only then does
                    // mMsg take the new text. Setting mEditLetter also runs that field's own
                    // watcher, which reassigns mMsg just before the next line overwrites it.
                    mEditLetter.setText(mMsg);
                    mEditLetter.setSelection(mEditLetter.getText().length());
                    mMsg = s.toString().trim();
                    int length = mMsg == null ? 0 : mMsg.getBytes().length;
                    // Truncating the popup text runs this watcher again with the shortened text.
                    if (length > 500) {
                        editText.setText(AppUtils.getRelText(s.toString(), 500));
                    } else if (length > 500 || length == 0) {
                        mSend.setVisibility(View.GONE);
                        mSendEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mSendEmpty.setVisibility(View.GONE);
                        mSend.setVisibility(View.VISIBLE);
                    }
                }
    
                @Override
                public void afterTextChanged(Editable s) {
                    
                }
            });
            // Sends on the keyboard's action key; returning false leaves the event to default
            // handling.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (!TextUtils.isEmpty(mMsg)) {
                    sendLetter();
                }
                return false;
            });
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // Focusable so that its EditText can take keyboard input.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            // This second call replaces the value set on the previous line, so
            // SOFT_INPUT_ADJUST_RESIZE is the mode in effect.
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // However the popup closes, the next layout pass is told to skip its show-or-dismiss
            // step, the keyboard is hidden, and the inline bar comes back.
            mPopupWindow.setOnDismissListener(() -> {
                isOutSideTouch = true;
                hideInput();
                mChargeRoot.setVisibility(View.VISIBLE);
            });
        }
        // Setting the text fires the popup watcher, which writes this same draft back to
        // mEditLetter and mMsg.
        editText.setText(mMsg);
        editText.setSelection(editText.getText().length());
        // With a non-empty draft, the popup buttons copy the inline ones; for example, while a
        // send is in flight the inline empty indicator is shown, so the popup's send button stays
        // hidden too.
        if (!TextUtils.isEmpty(mMsg)) {
            if (mLetterSend != null && mLetterSend.getVisibility() == View.VISIBLE) {
                mSendEmpty.setVisibility(View.GONE);
                mSend.setVisibility(View.VISIBLE);
            } else {
                mSend.setVisibility(View.GONE);
                mSendEmpty.setVisibility(View.VISIBLE);
            }
        }
        if (!mPopupWindow.isShowing()) {
            // mChargeRoot supplies only the window; Gravity.BOTTOM with zero offsets places the
            // popup at the bottom of it.
            mPopupWindow.showAtLocation(mChargeRoot, Gravity.BOTTOM, 0, 0);
        }
    }
    
    @Override
    public void sendLetter() {
        if (!TextUtils.isEmpty(mMsg) && null != mPresenter) {
            mSendingMsg = mMsg;
            mPresenter.sendLetter(mMsg);
            showLoading();
            if (mSend != null && mSendEmpty != null) {
                mSend.setVisibility(View.GONE);
                mSendEmpty.setVisibility(View.VISIBLE);
            }
            if (mLetterSend != null && mEmptySend != null) {
                mLetterSend.setVisibility(View.GONE);
                mEmptySend.setVisibility(View.VISIBLE);
            }
            EventLogUtil.logEvent("\u79c1\u4fe1-\u53d1\u9001");
        }
    }
    
    @Override
    public void sendGift() {
        mGiftDialog = GiftDialog.showGiftDialog(this, getSupportFragmentManager(), (data, num) -> {
            if (mProgress != null && mProgress.getVisibility() != View.VISIBLE) {
                mGiftDialog.dismiss();
                showLoading();
                if (null != mPresenter) {
                    List<GiftModel> models = GiftManager.getInstance().getGiftsList();
                    // The gift is looked up by id in GiftManager's list and given the count. If no
                    // id matches, mModel keeps whatever gift it held before, and the send still
                    // goes ahead.
                    for (GiftModel model : models) {
                        if (data == model.getGid()) {
                            mModel = model;
                            mModel.setNumber(num);
                            break;
                        }
                    }
                    mPresenter.sendGift(data, num);
                }
            }
        });
    }
    
    @Override
    public void showLoading() {
        if (mProgress != null && mProgress.getVisibility() == View.INVISIBLE) {
            mChat.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void sendGiftSucc() {
        // The dialog is dismissed allowing state loss because this result can arrive after the
        // activity state has been saved.
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
            mChat.setVisibility(View.VISIBLE);
        }
        if (mGiftDialog != null) {
            mGiftDialog.dismissAllowingStateLoss();
        }
        // Appends a type 2 letter that carries mModel and the current draft text. It uses time 0
        // and User(1), the same values sendSucc uses for letters sent from this screen, while
        // received letters use User(0).
        LetterModel.Letter letter = new LetterModel.Letter();
        letter.setType(2);
        letter.setMsg(mMsg);
        letter.setTime(0);
        letter.setUser(new LetterModel.User(1));
        letter.setGiftModel(mModel);
        if (null != mAdapter) {
            mAdapter.add(letter);
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
        }
    }
    
    @Override
    public void sendGiftError() {
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
            mChat.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void sendSucc() {
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
            mChat.setVisibility(View.VISIBLE);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The sent text is appended locally and then both input fields are cleared, unless they
        // now hold a newer draft. Clearing mEditLetter fires its watcher, which also leaves mMsg
        // empty.
        if(!TextUtils.isEmpty(mSendingMsg)) {
            LetterModel.Letter letter = new LetterModel.Letter();
            letter.setMsg(mSendingMsg);
            letter.setTime(0);
            letter.setUser(new LetterModel.User(1));
            if (null != mAdapter) {
                mAdapter.add(letter);
                mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
            }
            // For example, if "hi" was sent and the draft is still "hi", both fields are cleared;
            // if the user has since typed "hi there", the draft is kept.
            if (mSendingMsg.equals(mMsg)) {
                mMsg = "";
                if (editText != null) {
                    editText.setText(TextUtils.isEmpty(mMsg) ? "" : mMsg);
                }
                if (mEditLetter != null) {
                    mEditLetter.setText(TextUtils.isEmpty(mMsg) ? "" : mMsg);
                }
            }
            mSendingMsg = null;
        }
    }
    
    @Override
    public void sendError() {
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
            mChat.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mMsg)) {
            if (mSend != null && mSendEmpty != null) {
                mSendEmpty.setVisibility(View.GONE);
                mSend.setVisibility(View.VISIBLE);
            }
            if (mLetterSend != null && mEmptySend != null) {
                mEmptySend.setVisibility(View.GONE);
                mLetterSend.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSend != null && mSendEmpty != null) {
                mSend.setVisibility(View.GONE);
                mSendEmpty.setVisibility(View.VISIBLE);
            }
            if (mLetterSend != null && mEmptySend != null) {
                mLetterSend.setVisibility(View.GONE);
                mEmptySend.setVisibility(View.VISIBLE);
            }
        }
        ToastUtils.showToast(PartyApp.getContext().getString(R.string.letter_send_fail));
    }

    @Override
    public void errorCharge() {
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
            mChat.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mMsg)) {
            if (mSend != null && mSendEmpty != null) {
                mSendEmpty.setVisibility(View.GONE);
                mSend.setVisibility(View.VISIBLE);
            }
            if (mLetterSend != null && mEmptySend != null) {
                mEmptySend.setVisibility(View.GONE);
                mLetterSend.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSend != null && mSendEmpty != null) {
                mSend.setVisibility(View.GONE);
                mSendEmpty.setVisibility(View.VISIBLE);
            }
            if (mLetterSend != null && mEmptySend != null) {
                mLetterSend.setVisibility(View.GONE);
                mEmptySend.setVisibility(View.VISIBLE);
            }
        }
        showAccount();
    }
    
    @Override
    public void errorGiftCharge() {
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
            mChat.setVisibility(View.VISIBLE);
        }
        AccountDialog.showAccountDialog(getSupportFragmentManager(), 8);
        ToastUtils.showToast(getString(R.string.gold_error_toast));
    }
    
    private void registerEvent() {
        // Letter events from RxBus are handled on the main thread. The handler catches and prints
        // its own exceptions, which keeps them from reaching the empty error callback and ending
        // the subscription that onDestroy later cancels.
        mSubscription = RxBus.getDefault().toObserverable(ResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    try {
                        switch (event.event) {
                            // a new letter arrived
                            case ResultEvent.EVENT_CODE_LETTER_NEW:
                                Object obj = event.obj;
                                if (obj != null && obj instanceof LetterListModel) {
                                    LetterListModel model = (LetterListModel) event.obj;
                                    if (model != null) {
                                        // Only a letter from this conversation's user, with a last
                                        // letter present, is appended, as User(0); a model for any
                                        // other uid is not added here.
                                        if (model.getUid() != null && model.getUid().equals(mUserModel.getUid()) &&
                                                model.getLastLetter() != null) {
                                            LetterModel.Letter letter = new LetterModel.Letter();
                                            letter.setMsg(model.getLastLetter().getMsg());
                                            letter.setTime(model.getLastLetter().getSendTime());
                                            letter.setAvatar(model.getLastLetter().getAvatar());
                                            letter.setUser(new LetterModel.User(0));
                                            if (null != mAdapter) {
                                                mAdapter.add(letter);
                                                mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                                            }
                                        }
                                        // The read event is posted for every LetterListModel
                                        // received, whether or not its uid matched.
                                        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_LETTER_READ, model));
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> {

                });
    }
    
    @Override
    public void onGlobalLayout() {
        if (mRootView != null) {
            Rect rect = new Rect();
            //获取root在窗体的可视区域
            mRootView.getWindowVisibleDisplayFrame(rect);
            int mRootViewVisible = rect.bottom - rect.top;
            //获取root在窗体的不可视区域高度(被遮挡的高度)
            int mRootInvisibleHeight = (mRootView.getRootView().getHeight() - mRootViewVisible);
            if (mDiffHeight == 0) {
                // Set lazily to 2 dp in pixels, a small extra lift added when the list moves up.
                mDiffHeight = AppUtils.dip2px(2);
            }
            if (mMaxHeight < mRootInvisibleHeight) {
                mMaxHeight = mRootInvisibleHeight;
            }
            // A pass with nothing covered pins mMinHeight to 0; otherwise it keeps the smallest
            // positive covered height.
            if (mRootInvisibleHeight <= 0) {
                mMinHeight = 0;
            } else {
                if (mMinHeight == -1) {
                    mMinHeight = mRootInvisibleHeight;
                }
                if (mMinHeight > mRootInvisibleHeight) {
                    mMinHeight = mRootInvisibleHeight;
                }
            }
            // A pass right after the popup closes only clears the flag, so the popup is neither
            // reopened nor dismissed on it.
            if (isOutSideTouch) {
                isOutSideTouch = false;
            } else {
                // On the very first pass mMaxHeight has just been raised to the current height, so
                // this branch shows the popup. Afterwards, only the largest covered height
                // (keyboard open) shows it, and any smaller height dismisses it.
                if (mRootInvisibleHeight == mMaxHeight) {
                    showPopup();
                } else {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            }
            if (mMinHeight != mMaxHeight && mRecyclerView != null) {
                // Lists of three or fewer letters are not moved. With the example heights and a
                // density of 3, diff is 6 px and the list moves up by 920 - 120 + 6 = 806 px.
                if (mAdapter == null || mAdapter.getItemCount() > 3) {
                    if (mRootInvisibleHeight == mMaxHeight) {
                        mRecyclerView.setTranslationY(-(mMaxHeight - mMinHeight + mDiffHeight));
                    } else if (mRootInvisibleHeight == mMinHeight) {
                        mRecyclerView.setTranslationY(0);
                    }
                }
            }
        }
    }
    
    /**
     * Held in a field so that initSucc's post and onStop's removeCallbacks refer to the same
     * Runnable object.
     */
    private Runnable mRunnable = this::showInput;
}
