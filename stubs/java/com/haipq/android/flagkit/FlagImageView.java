// Replacement for FlagKit's FlagImageView (com.haipq.android.flagkit, not served by any registry):
// no flag art here, a country shows as a plain tile in a colour made from its code, with the code
// written on it.
package com.haipq.android.flagkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

public class FlagImageView extends ImageView {

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountryCode(String countryCode) {
        setImageDrawable(new CodeDrawable(countryCode.toUpperCase(Locale.US)));
    }

    private static class CodeDrawable extends Drawable {
        private final String mCode;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mAlpha = 255;

        CodeDrawable(String code) {
            mCode = code;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            mPaint.setColor(Color.HSVToColor(new float[]{(mCode.hashCode() & 0x7fffffff) % 360, 0.5f, 0.8f}));
            mPaint.setAlpha(mAlpha);
            canvas.drawRect(bounds, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha(mAlpha);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(bounds.height() / 2f);
            canvas.drawText(mCode, bounds.exactCenterX(), bounds.exactCenterY() + mPaint.getTextSize() / 3, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return 48;
        }

        @Override
        public int getIntrinsicHeight() {
            return 32;
        }

        @Override
        public void setAlpha(int alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return mAlpha == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
        }
    }
}
