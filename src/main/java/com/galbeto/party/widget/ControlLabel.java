package com.galbeto.party.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The word over or beside a control that shows only an image: the sibling that android:labelFor
 * names. It shows and hides with that control, so the code that shows or hides the control needs
 * no change; it takes no tap, which goes on to the control under it.
 */
public class ControlLabel extends AppCompatTextView {
    private final int mControlId;
    private View mControl;
    private final ViewTreeObserver.OnPreDrawListener mFollow = () -> {
        if (mControl != null && getVisibility() != mControl.getVisibility()) {
            setVisibility(mControl.getVisibility());
        }
        return true;
    };

    public ControlLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // read from the layout, as View.getLabelFor() only came with API 17
        mControlId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "labelFor", View.NO_ID);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mControl = ((View) getParent()).findViewById(mControlId);
        getViewTreeObserver().addOnPreDrawListener(mFollow);
        mFollow.onPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mFollow);
        super.onDetachedFromWindow();
    }
}
