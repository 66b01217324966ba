/*
 * Lets the user write a message to another user. The constructor binds the views, shows the
 * recipient's name and avatar, caps the message at 100 characters and keeps a live counter. When
 * the base dialog reports a click, onClick trims the text and posts it with the recipient only if
 * something is left. isKeepShowAfterClick gives the base dialog the same trimmed-empty test.
 */
package com.galbeto.party.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseDialog;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.utils.AvatarUtil;

/**
 * Writes a private message to a user in the room; the text goes to the room as ResultEvent 1328.
 */
public class SendMailDialog extends BaseDialog {
    /**
     * Drives both the input filter and the counter's denominator, so the two always agree.
     */
    private static final int MAX_LENGTH = 100;

    RelativeLayout mRootView;
    TextView mTVLength;
    TextView mTVName;
    TextView mTVSendMail;
    EditText mETSendMail;
    ImageView mIVImage;

    /**
     * The recipient; it is shown in the header and sent along with the text.
     */
    private final UserInfo mUser;

    public SendMailDialog(Context context, UserInfo user) {
        super(context);
        mUser = user;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_mail);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ButterKnife.bind(this);
        mTVName.setText(user.getName());
        // Only gender 1 passes true to the avatar loader; every other value passes false.
        AvatarUtil.loadAvatar(context, user.getAvatar(), user.getGender() == 1, mIVImage);
        // LengthFilter counts chars, so pasting 120 characters into an empty field keeps only the
        // first 100.
        mETSendMail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        mETSendMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text: "hi " shows 3/100, while onClick would send "hi".
                mTVLength.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        // Sets the starting counter, since the watcher fires only once the text changes.
        mTVLength.setText("0/" + MAX_LENGTH);
    }

    @Override
    protected boolean isKeepShowAfterClick(int id) {
        // Returns true exactly when the trimmed text is empty, e.g. "   ", which is also the case
        // where onClick posts nothing.
        return TextUtils.isEmpty(mETSendMail.getText().toString().trim());
    }

    @Override
    public void onClick(int id) {
        // Leading and trailing spaces are dropped before the emptiness check and before posting.
        String text = mETSendMail.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SEND_MAIL, mUser, text));
        }
    }
}
