package com.galbeto.party.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.galbeto.party.R;

/**
 * The main screen's "go" button that starts a match; the host handles its click.
 */
public class PreGoViewV2 extends FrameLayout {
    View tv_text;
    View view_button;

    public PreGoViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pre_go_v2, this);
        ButterKnife.bind(this);
    }
}
