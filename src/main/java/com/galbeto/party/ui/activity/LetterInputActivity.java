/*
 * Screen for composing a private letter to one recipient. showLetter starts it with a parcelable
 * MeetModel or FriendModel, and init reduces either to a FriendModel, closing the screen when none
 * is usable. After the layout is set, a bottom PopupWindow holding the text field and the send
 * controls is shown on the next frame, and the soft keyboard is toggled 500 ms later. Typing keeps
 * mMsg current and swaps the send button with its placeholder. Sending goes through
 * LetterInputPresenter, and the ISendLetter callbacks sendSucc, sendError and errorCharge then
 * settle the progress and button state. Dismissing the popup hides the keyboard and animates the
 * charge panel back in.
 */
package com.galbeto.party.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.MeetModel;
import com.galbeto.party.presenter.LetterInputPresenter;
import com.galbeto.party.ui.ISendLetter;
import com.galbeto.party.ui.dialog.AccountDialog;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.ToastUtils;

public class LetterInputActivity extends BaseActivity implements ISendLetter {
  /**
   * Intent extra key under which showLetter stores the recipient and init reads it back.
   */
  public static final String BUNDLE_LETTER_TAG = "LetterSendTag";

  @BindView(R.id.mTVFriendList) TextView mTitle;

  @BindView(R.id.left_title_icon) ImageView mAvatar;

  @BindView(R.id.left_title_progress) ProgressBar mProgress;

  @BindView(R.id.letter_right_icon) ImageView mContentAvatar;

  @BindView(R.id.letter_right_content) TextView mContent;

  @BindView(R.id.letter_content_root) View mContentRoot;

  @BindView(R.id.letter_mode_charge) View mChargeRoot;

  @BindView(R.id.letter_send_tips) TextView mTips;

  private FriendModel mFriendModel;

  private LetterInputPresenter mPresenter;

  /**
   * Built together by showPopup and reused afterwards; if any of these popup views is null, the
   * whole popup is rebuilt.
   */
  private ViewGroup mPopupView;

  private PopupWindow mPopupWindow;

  private EditText editText;

  private View mSend;

  private View mSendEmpty;

  /**
   * Trimmed current input, refreshed on every text change; sendLetter, sendSucc and the error
   * callbacks decide from it.
   */
  private String mMsg;

  protected Animation mAnimEnter;

  /**
   * Vertical offset in pixels for the sent-message view before it animates in, computed once in
   * resetState as 60dp (for example 180 px at density 3).
   */
  private int mTranslation;

  Unbinder unbinder;

  /**
   * Whether the recipient came from a MeetModel or a FriendModel, reported through getFrom.
   */
  private int mFrom = Constants.FROM_FRIEND;

  /**
   * A null obj starts nothing. A non-null obj is cast to Parcelable, so a non-parcelable object
   * throws here, and init finishes the new screen for any parcelable other than the two model
   * types.
   */
  public static void showLetter(final Activity activity, final Object obj) {
    if (obj != null) {
      final Intent intent = new Intent(activity, LetterInputActivity.class);
      intent.putExtra(BUNDLE_LETTER_TAG, (Parcelable) obj);
      activity.startActivity(intent);
      activity.overridePendingTransition(R.anim.in_from_right, R.anim.hold);
      EventLogUtil.logEvent("私信-进入私信发送界面");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_letter_input);
    // Posting waits until the decor view is attached, so the popup has a window to anchor to; the
    // delayed toggle runs after the popup is up.
    getWindow().getDecorView().post(() -> showPopup());
    getWindow().getDecorView().postDelayed(() -> showInput(), 500L);
  }

  @Override
  protected void init() {
    final Intent intent = getIntent();
    if (intent != null) {
      final Object obj = intent.getParcelableExtra(BUNDLE_LETTER_TAG);
      // A MeetModel is copied field by field (gender, name, uid) into a new FriendModel, so the
      // rest of the screen handles only one type.
      if (obj instanceof MeetModel) {
        final MeetModel meetModel = (MeetModel) obj;
        mFriendModel = new FriendModel();
        mFriendModel.setGender(meetModel.getGender());
        mFriendModel.setName(meetModel.getName());
        mFriendModel.setUid(meetModel.getUid());
        mFrom = Constants.FROM_MEET;
      } else if (obj instanceof FriendModel) {
        mFriendModel = (FriendModel) obj;
        mFrom = Constants.FROM_FRIEND;
      }
    }
    // Reached on a missing intent, a missing extra or an extra of another type; returning keeps
    // mFriendModel from being dereferenced below.
    if (mFriendModel == null) {
      finish();
      return;
    }
    mPresenter = new LetterInputPresenter(this);
    mTitle.setText(mFriendModel.getName());
    // Gender 1 and 2 choose the avatars; any other value leaves the layout's default images.
    if (mFriendModel.getGender() == 1) {
      mAvatar.setImageResource(R.drawable.avatar_man);
      mContentAvatar.setImageResource(R.drawable.avatar_man);
    } else if (mFriendModel.getGender() == 2) {
      mAvatar.setImageResource(R.drawable.avatar_woman);
      mContentAvatar.setImageResource(R.drawable.avatar_woman);
    }
    mTips.setText(getString(R.string.letter_send_tips, AppSetting.getLetterSendConsume()));
    mAvatar.setVisibility(View.VISIBLE);
    // Loaded once and replayed by the popup's dismiss listener each time the charge panel
    // reappears.
    if (mAnimEnter == null) {
      mAnimEnter = AnimationUtils.loadAnimation(PartyApp.getContext(), R.anim.next_enter_anim);
    }
  }

  @Override
  public void showInput() {
    final InputMethodManager imm =
        (InputMethodManager) PartyApp.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard's current state, so it shows the keyboard only if it is
    // currently hidden.
    if (imm != null)
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Override
  public void hideInput() {
    // Hiding needs the edit text's window token, so this does nothing before the popup is first
    // built.
    if (editText != null) {
      final InputMethodManager imm =
          (InputMethodManager) PartyApp.getContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null)
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }

  @Override
  public int getFrom() {
    return mFrom;
  }

  @Override
  public void showPopup() {
    if (mPopupWindow == null || mPopupView == null || editText == null || mSend == null || mSendEmpty == null) {
      mPopupView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.input_popup_layout, null);
      final ViewGroup.LayoutParams params =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      mPopupView.setLayoutParams(params);
      editText = mPopupView.findViewById(R.id.letter_input);
      editText.setText("");
      mPopupView.findViewById(R.id.letter_send)
          .setOnClickListener(v -> sendLetter());
      mSend = mPopupView.findViewById(R.id.letter_send);
      mSendEmpty = mPopupView.findViewById(R.id.letter_empty);
      editText.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count,
            int after) {
          // The limit is counted in bytes of the default charset, not characters: 170 three-byte
          // characters give 510 bytes, which exceeds 500.
          mMsg = s.toString().trim();
          final int bytes;
          if (mMsg == null)
            bytes = 0;
          else
            bytes = mMsg.getBytes().length;
          // Over the limit, the untrimmed text is passed to AppUtils.getRelText with 500 and set
          // back; setText re-enters this watcher, which then sets the buttons for the new text.
          if (bytes > 500)
            editText.setText(AppUtils.getRelText(s.toString(), 500));
          else if (mFriendModel == null) {
            mSend.setVisibility(View.GONE);
            mSendEmpty.setVisibility(View.VISIBLE);
          } else if (bytes > 500 || bytes == 0) {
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
      // An editor action sends only while the send button is visible, so blank input or an
      // in-flight send cannot trigger it; returning false leaves the default action handling in
      // place.
      editText.setOnEditorActionListener((v, actionId, event) -> {
        if (mSend != null && mSend.getVisibility() == View.VISIBLE) {
          sendLetter();
        }
        return false;
      });
      mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Focusable so the edit text inside the popup can receive keyboard input; the background
      // drawable allows outside touches to dismiss the popup.
      mPopupWindow.setFocusable(true);
      mPopupWindow.setBackgroundDrawable(new ColorDrawable());
      mPopupWindow.setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
      mPopupWindow.setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      // Runs on every dismissal, including the one in sendSucc, restoring the charge panel with a
      // 300 ms enter animation.
      mPopupWindow.setOnDismissListener(() -> {
        hideInput();
        if (mChargeRoot != null) {
          mChargeRoot.setVisibility(View.VISIBLE);
          mAnimEnter.setDuration(300);
          mChargeRoot.startAnimation(mAnimEnter);
        }
      });
    }
    // Prevents showing twice when the posted call and a letter_charge click both reach here.
    if (!mPopupWindow.isShowing())
      mPopupWindow.showAtLocation(mContentRoot, Gravity.BOTTOM, 0, 0);
  }

  /**
   * The dismiss listener is removed before dismiss, so teardown does not run hideInput or replay
   * the enter animation on an mAnimEnter that was just cleared.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (unbinder != null)
      unbinder.unbind();
    if (mPresenter != null)
      mPresenter.onDestroy();
    if (mAnimEnter != null) {
      mAnimEnter.cancel();
      mAnimEnter.setAnimationListener(null);
      mAnimEnter = null;
    }
    if (editText != null) {
      editText.addTextChangedListener(null);
      editText.setOnEditorActionListener(null);
    }
    if (mPopupWindow != null) {
      mPopupWindow.setOnDismissListener(null);
      mPopupWindow.dismiss();
    }
  }

  /**
   * Every finish, including the early one in init, plays the slide-out transition.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.hold, R.anim.out_to_right);
  }

  @Optional
  @OnClick({R.id.mIVBack, R.id.letter_charge})
  void onClick(final View view) {
    if (view != null) {
      switch (view.getId()) {
        case R.id.mIVBack:
          finish();
          break;
        case R.id.letter_charge:
          // With enough balance, the content is reset and the popup and keyboard reopen; otherwise
          // the account dialog opens instead.
          if (AppUtils.isLetterChargeEnough()) {
            resetState();
            showPopup();
            showInput();
          } else
            showAccount();
          EventLogUtil.logEvent("私信-点击发私信按钮");
          break;
      }
    }
  }

  @Override
  public Context context() {
    return PartyApp.getContext();
  }

  /**
   * Hides the charge panel, closes any open popup and parks the sent-message view transparent,
   * mTranslation pixels below its place, ready for sendSucc to animate it up. Clearing the input
   * runs the watcher, which shows the placeholder again.
   */
  @Override
  public void resetState() {
    mChargeRoot.setVisibility(View.GONE);
    if (mPopupWindow!= null && mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    }
    mContentRoot.setAlpha(0.0F);
    if (mTranslation == 0)
      mTranslation = AppUtils.dip2px(60.0F);
    mContentRoot.setTranslationY(mTranslation);
    if (editText != null)
      editText.setText("");
  }

  /**
   * Replaces the send button with the placeholder, so neither a tap nor the editor action can
   * start another send, and shows the title progress.
   */
  @Override
  public void showLoading() {
    if (mSend != null && mSend.getVisibility() == View.VISIBLE)
      mSend.setVisibility(View.GONE);
    if (mSendEmpty != null && mSendEmpty.getVisibility() == View.GONE)
      mSendEmpty.setVisibility(View.VISIBLE);
    if (mProgress != null && mProgress.getVisibility() == View.INVISIBLE)
      mProgress.setVisibility(View.VISIBLE);
  }

  /**
   * The presenter is called only with non-empty trimmed text, a recipient and a live presenter;
   * the loading state is applied before that check.
   */
  @Override
  public void sendLetter() {
    showLoading();
    if (!TextUtils.isEmpty(mMsg) && mFriendModel != null && mPresenter != null) {
      mPresenter.sendLetter(mMsg, mFriendModel.getUid());
      EventLogUtil.logEvent("私信-发送");
    }
  }

  /**
   * Dismissing the popup fires its dismiss listener. The sent text then fades in and slides from
   * the resetState offset to its place over 300 ms.
   */
  @Override
  public void sendSucc() {
    if (mProgress != null && mProgress.getVisibility() == View.VISIBLE)
      mProgress.setVisibility(View.INVISIBLE);
    if (mPopupWindow != null && mPopupWindow.isShowing())
      mPopupWindow.dismiss();
    if (!TextUtils.isEmpty(mMsg)) {
        mContent.setText(mMsg);
        mContentRoot.animate().alpha(1.0F).translationY(0.0F).setDuration(300)
            .start();
    }
  }

  /**
   * Brings back the control that matches mMsg so the user can retry, then shows the failure toast.
   */
  @Override
  public void sendError() {
    if (mProgress != null && mProgress.getVisibility() == View.VISIBLE)
      mProgress.setVisibility(View.INVISIBLE);
    if (TextUtils.isEmpty(mMsg)) {
      if (mSendEmpty != null && mSendEmpty.getVisibility() == View.GONE) {
        mSend.setVisibility(View.GONE);
        mSendEmpty.setVisibility(View.VISIBLE);
      }
    } else {
      if (mSend != null && mSend.getVisibility() == View.GONE) {
        mSendEmpty.setVisibility(View.GONE);
        mSend.setVisibility(View.VISIBLE);
      }
    }
    ToastUtils.showToast(PartyApp.getContext().getString(R.string.letter_send_fail));
  }

  @Override
  public void showAccount() {
    AccountDialog.showAccountDialog(getSupportFragmentManager(), 8);
  }

  /**
   * Restores the buttons the same way as sendError, but opens the account dialog instead of a
   * toast.
   */
  @Override
  public void errorCharge() {
    if (mProgress!= null && mProgress.getVisibility() == View.VISIBLE)
      mProgress.setVisibility(View.INVISIBLE);
    if (TextUtils.isEmpty(mMsg)) {
      if (mSendEmpty != null && mSendEmpty.getVisibility() == View.GONE) {
        mSend.setVisibility(View.GONE);
        mSendEmpty.setVisibility(View.VISIBLE);
      }
    } else {
      if (mSend != null && mSend.getVisibility() == View.GONE) {
        mSendEmpty.setVisibility(View.GONE);
        mSend.setVisibility(View.VISIBLE);
      }
    }
    showAccount();
  }
}
