/*
 * Edits the user's display name. The field is prefilled from the current user and cut to 16 bytes
 * as the user types. The save button shows only while the field holds text. Saving hands the text
 * to EditNameDialog, which reports back through onSuccess; onSuccess posts a bus event and closes
 * the screen, after which EditActivity rereads the name.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.dialog.EditNameDialog;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppUtils;

public class EditNameActivity extends InviteBaseActivity implements View.OnClickListener,
        EditNameDialog.OnProgressListener {
    private EditText mEditText;
    private UserInfo mUserInfo;
    private View mSave;
    private EditNameDialog mDialog;
    /**
     * Tag used to find an already attached dialog so that a second one is not shown.
     */
    private final String EDIT_TAG = "EditNameDialogTag";

    private TextView mTitle;
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen refocuses the field and reopens the keyboard.
        mEditText.setFocusable(true);
        showSoft(mEditText);
    }

    @Override
    protected void init() {
        super.init(R.layout.activity_edit_name);
        mTitle.setText(R.string.edit_name_title);
        mUserInfo = UserInfoManager.getInstance().getCurrentUserInfo();
        if (mUserInfo == null)
            LogoutManager.reLogin();
        else {
            mEditText.setText(mUserInfo.getName());
            mEditText.setSelection(mUserInfo.getName().length());
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Names are limited to 16 bytes
                if (s.toString().getBytes().length > 16) {
                    // setText fires this watcher again with the trimmed text, so the save button
                    // visibility is set on that second pass. getBytes uses UTF-8 on Android, so
                    // six CJK characters (18 bytes) go over the limit while 16 ASCII letters fit.
                    mEditText.setText(AppUtils.getRelText(s.toString(), 16));
                } else if (TextUtils.isEmpty(s)) {
                    mSave.setVisibility(View.INVISIBLE);
                }else{
                    mSave.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is forced to the end after every change, including the trim above and
                // edits made in the middle of the text.
                mEditText.setSelection(mEditText.getText().length());
            }
        });
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard action saves only while the save button is showing, so an empty name is
            // not submitted this way; returning false leaves the default handling in place.
            if(mSave.isShown()){
                saveChange();
            }
            return false;
        });
    }

    @Override
    protected void inflateView(View view) {
        mTitle = view.findViewById(R.id.edit_title);
        mEditText = view.findViewById(R.id.edit_name_change);
        mSave = view.findViewById(R.id.edit_save);
        view.findViewById(R.id.edit_return).setOnClickListener(this);
        view.findViewById(R.id.edit_save).setOnClickListener(this);
        mEditText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.edit_name_change:
                    // saveChange drops focus, so a tap on the field makes it focusable again and
                    // reopens the keyboard.
                    mEditText.setFocusable(true);
                    mEditText.setFocusableInTouchMode(true);
                    mEditText.requestFocus();
                    mEditText.findFocus();
                    mEditText.setSelection(mEditText.getText().length());
                    showSoft(mEditText);
                    break;
                case R.id.edit_return:
                    finish();
                    break;
                case R.id.edit_save:
                    saveChange();
                    break;
            }
        }
    }

    public void saveChange() {
        String s = mEditText.getText().toString();
        mEditText.setFocusable(false);
        hideSoft(mEditText);
        // One dialog instance is kept, and on later saves it is reused with the new name unless it
        // is still attached.
        if (mDialog == null) {
            mDialog = new EditNameDialog();
            mDialog.setName(s);
            mDialog.setCallback(this);
            try {
                // If show throws, the exception is printed and the dialog simply does not appear.
                mDialog.show(getSupportFragmentManager(), EDIT_TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!mDialog.isAdded()) {
                // If the manager still holds a fragment under the tag, showing again would add a
                // second one, so the call stops here.
                Fragment dialog = getSupportFragmentManager().findFragmentByTag(EDIT_TAG);
                if (dialog != null) {
                    return;
                }
                try {
                    mDialog.setName(s);
                    mDialog.show(getSupportFragmentManager(), EDIT_TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        // The event carries no uri; when EditActivity underneath resumes, its onRestart rereads
        // the saved name.
        mSave.setVisibility(View.INVISIBLE);
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_AVATAR_CHANGE));
        finish();
    }

    @Override
    public Context context() {
        return this;
    }
}
