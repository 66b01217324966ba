/*
 * Loads avatar images with Glide without animation, showing a drawable chosen by gender both while
 * loading and when the load fails.
 */
package com.galbeto.party.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;

public class AvatarUtil {

    public static int getDefaultAvatarRes(boolean isBoy) {
        return isBoy ? R.drawable.avatar_man : R.drawable.avatar_woman;
    }

    public static void loadAvatar(Context context, String url, boolean isBoy, ImageView view) {
        int res = getDefaultAvatarRes(isBoy);
        // The same drawable serves as placeholder and error image, so a failed url still leaves a
        // default face in the view.
        Glide.with(context).load(url).dontAnimate().placeholder(res).error(res).into(view);
    }

    /**
     * As loadAvatar, cropped to fill the view.
     */
    public static void loadCover(Context context, String url, boolean isBoy, ImageView view) {
        int res = getDefaultAvatarRes(isBoy);
        Glide.with(context).load(url).centerCrop().dontAnimate().placeholder(res).error(res).into(view);
    }
}
