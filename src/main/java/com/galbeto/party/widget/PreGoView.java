/*
 * Inflates view_pre_go into itself, then binds its View fields with ButterKnife; it adds no other
 * behavior.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.galbeto.party.R;

/**
 * Round "go" button of the main screen.
 */
public class PreGoView extends FrameLayout {
    View mInside;
    View mRoot;

    public PreGoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pre_go, this);
        ButterKnife.bind(this);
    }
}
