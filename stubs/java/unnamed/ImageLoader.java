// Readable alias of com.bumptech.glide.Glide (Glide 3.7.0), the same thing as dk.
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ImageLoader {

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }
}
