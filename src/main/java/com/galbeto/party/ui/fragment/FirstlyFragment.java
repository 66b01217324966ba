/*
 * Collects the user's name on the first onboarding page. initData prefills the field with any
 * stored name. Taps on the field or its container open the soft keyboard, and a tap on the
 * background closes it. The confirm image trims the input and limits it with AppUtils.getRelText.
 * An empty result returns focus to the field; otherwise the name goes to AppSetting and a
 * next-page ResultEvent is posted.
 */
package com.galbeto.party.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseFragment;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;

/**
 * Onboarding page 0: the user's name. Confirming saves it and moves the pager on.
 */
public class FirstlyFragment extends BaseFragment {

    @BindView(R.id.firstly_edit)
    EditText editText;
    @BindView(R.id.firstly_root)
    View mRoot;
    @BindView(R.id.first_softGroup)
    View mSoftGroup;
    @BindView(R.id.firstly_result)
    ImageView mResult;
    @BindView(R.id.firstly_welcome)
    View mWelcome;
    @BindView(R.id.firstly_descript)
    View mDescript;
    @BindView(R.id.firstly_input)
    View mInput;
    @BindView(R.id.firstly_edit_root)
    View mKeyBoard;

    @Override
    protected View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firstly, container, false);
    }

    @Override
    protected void initData() {
        // Only a non-empty stored name replaces the field's content, so a first visit starts with
        // an empty field.
        String name = AppSetting.getName();
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
        }
    }

    /**
     * Nothing to load lazily; the page needs only the stored name set in initData.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * Binding both the field and its container means a tap anywhere in the input area focuses the
     * field and opens the keyboard.
     */
    @OnClick({R.id.firstly_edit, R.id.firstly_root, R.id.firstly_result, R.id.firstly_edit_root})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.firstly_edit:
            case R.id.firstly_edit_root:
                editText.requestFocus();
                showSoft(editText);
                break;
            // A tap on the page background only closes the keyboard; the text is kept.
            case R.id.firstly_root:
                hideSoft(editText);
                break;
            case R.id.firstly_result:
                // Names are limited to 16 bytes, as on the name editor.
                String name = AppUtils.getRelText(editText.getText().toString().trim(), 16);
                // An empty result keeps the page in place with focus in the field; nothing is
                // saved or posted.
                if (TextUtils.isEmpty(name)) {
                    editText.requestFocus();
                    return;
                }
                // The keyboard is hidden before the event is posted, so it is already closed when
                // the pager moves on.
                hideSoft(editText);
                // The limited value is what gets stored, not the raw input.
                AppSetting.putName(name);
                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_NEXT));
                break;
        }
    }
}
