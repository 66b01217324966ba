/*
 * RecyclerView subclass whose two constructors pass straight to the parent; it adds no state or
 * behavior of its own.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The friend list of the left drawer.
 */
public class PreRecyclerView extends RecyclerView {

    public PreRecyclerView(Context context) {
        super(context);
    }

    public PreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
