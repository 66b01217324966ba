/*
 * Number wheel from 18 to 99 that starts at 20, stops at either end instead of wrapping round, and
 * keeps focus from its inner text field so the value cannot be typed.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Age wheel; getValue() is the chosen age.
 */
public class WheelView extends NumberPicker {
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 99;
    private static final int DEFAULT_AGE = 20;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(MIN_AGE);
        setMaxValue(MAX_AGE);
        setValue(DEFAULT_AGE);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
