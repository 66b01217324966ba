package com.galbeto.party.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galbeto.party.utils.AppSetting;

/**
 * Age wheel that starts at the age stored for the user.
 */
public class WheelViewAge extends WheelView {

    public WheelViewAge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setValue(AppSetting.getAge());
    }
}
