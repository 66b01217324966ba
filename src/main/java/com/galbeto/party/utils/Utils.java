/*
 * Mixed helpers: a click throttle per key kept in a static map, screen and navigation-bar sizes,
 * view animations that keep their end state, styled spanned text, Gson parsing and MD5 hex
 * digests. The class also keeps static slots for a PreLeaveModel, written by setModel and read by
 * getModel, and for a Parcelable returned by getPlay_model. All these statics live as long as the
 * process.
 */
package com.galbeto.party.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.PreLeaveModel;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * This map holds the last accepted time in milliseconds for each key; entries are only added
     * or replaced, never removed.
     */
    private static final Map<String, Long> sClickTimes = new HashMap<>();

    /**
     * The room-leave report waiting for the socket to open.
     */
    private static PreLeaveModel sModel;

    private static Parcelable sPlayModel;

    /**
     * True, and the time is recorded, when more than ms have passed since the last true for key.
     */
    public static synchronized boolean notShortTime(int ms, String key) {
        // With ms 500, a first call for a key returns true and stores its time t. A call at t+300
        // returns false and leaves t as it was, and a call at t+600 returns true again. The method
        // is synchronized, so two threads cannot both pass for the same key.
        long now = System.currentTimeMillis();
        Long last = sClickTimes.get(key);
        if (last != null && now - last <= ms) {
            return false;
        }
        sClickTimes.put(key, now);
        return true;
    }

    public static int screenWidth() {
        // These are application-context metrics, which may leave out system bars, unlike
        // screenHeight(Activity).
        return PartyApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return PartyApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole display's height, system bars included.
     */
    public static int screenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier looks the size up by name among the framework's own dimensions and returns
        // 0 when the platform defines none.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Type 1 slides the view in from distance below and fades it in; type 2 slides it out and
     * fades it out. The end state is kept.
     */
    public static Animation getAnimationSet(View view, int duration, int type, int distance) {
        // Passing true to AnimationSet makes the children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        if (type == 1) {
            // The TranslateAnimation arguments are fromX, toX, fromY, toY in pixels; a positive
            // distance starts the view below its place. Any type other than 1 takes the slide-out
            // branch.
            set.addAnimation(new TranslateAnimation(0, 0, distance, 0));
            set.addAnimation(new AlphaAnimation(0f, 1f));
        } else {
            set.addAnimation(new TranslateAnimation(0, 0, 0, distance));
            set.addAnimation(new AlphaAnimation(1f, 0f));
        }
        set.setDuration(duration);
        // FillAfter keeps only the drawn end state; the view's layout position and touch area do
        // not move.
        set.setFillAfter(true);
        view.startAnimation(set);
        return set;
    }

    /**
     * Type 1 fades in, 2 fades out, 3 turns half a turn and 4 the other half, 9 flips an arrow over
     * and 10 flips it back.
     */
    public static Animation adAnim(View view, int duration, int type) {
        Animation animation;
        switch (type) {
            case 1:
                animation = new AlphaAnimation(0f, 1f);
                break;
            case 2:
                animation = new AlphaAnimation(1f, 0f);
                break;
            case 3:
            case 9:
                animation = rotate(0, 180);
                break;
            case 4:
                animation = rotate(180, 360);
                break;
            default:
                // Type 10 and any other value not listed end here and rotate from 180 back to 0.
                animation = rotate(180, 0);
                break;
        }
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        return animation;
    }

    private static Animation rotate(float from, float to) {
        // Both pivots are at 0.5 relative to the view itself, so it turns about its centre.
        return new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * base followed by text, where text's range start..end is scaled, coloured and given the
     * Typeface style.
     */
    public static CharSequence getMoreStyle(CharSequence base, String text, double sizeScale, int start, int end, int color, int style) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (base != null) {
            builder.append(base);
        }
        // The span indexes are shifted by base's length so that start and end count within text.
        // With base Hi (3 chars) and text 100 coins, start 0 and end 3 style 3..6, the 100. It
        // needs 0 <= start <= end <= text.length(), or setSpan throws IndexOutOfBoundsException.
        int offset = builder.length();
        builder.append(text);
        int from = offset + start;
        int to = offset + end;
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge unstyled.
        builder.setSpan(new RelativeSizeSpan((float) sizeScale), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(style), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static void setModel(PreLeaveModel model) {
        sModel = model;
    }

    public static PreLeaveModel getModel() {
        return sModel;
    }

    public static Parcelable getPlay_model() {
        return sPlayModel;
    }

    public static <T> T parserTFromJson(String json, Class<T> clazz) {
        try {
            // Malformed JSON or JSON that does not fit clazz throws into the catch, which returns
            // null.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5Str(String text) {
        try {
            // The digest is MD5 over the UTF-8 bytes, which gives 16 bytes and so 32 lowercase hex
            // characters; a null text throws into the catch, which returns null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte an int from 0 to 255, so every byte prints as
                // exactly two hex digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
