package com.galbeto.party.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A {@link AppCompatTextView} which applies the bundled Arial Rounded Bold font to text contents.
 */
public class ChalkboardTextView extends AppCompatTextView {

    /**
     * All three constructors lead to init(), so the view gets the bundled font however it is
     * created.
     */
    public ChalkboardTextView(Context context) {
        this(context, null);
    }

    public ChalkboardTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChalkboardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs after super construction, so the asset font replaces any typeface set by XML
     * attributes or style.
     */
    private void init() {
        // Load the font from assets and set it to the TextView
        final Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/ArialRoundedBold.ttf");
        setTypeface(font);
    }
}
