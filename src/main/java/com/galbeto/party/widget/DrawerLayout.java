/*
 * Support drawer layout subclass whose three constructors pass every argument straight to the
 * parent, so it can be built in code or inflated from XML.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's drawer; the support DrawerLayout does the work.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout implements DrawerLayoutImpl {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
