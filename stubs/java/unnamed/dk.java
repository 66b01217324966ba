// Bridge: ProGuard name of com.bumptech.glide.Glide (Glide 3.7.0) with its RequestManager and request builder.
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class dk {

    /** Glide.with(FragmentActivity) */
    public static Requests a(FragmentActivity activity) {
        return new Requests(Glide.with(activity));
    }

    /** Glide.with(Context) */
    public static Requests a_11(Context context) {
        return new Requests(Glide.with(context));
    }

    public static final class Requests {
        private final RequestManager mManager;

        Requests(RequestManager manager) {
            mManager = manager;
        }

        /** load(String) */
        public Request a(String url) {
            return new Request(mManager.load(url));
        }

        /** load(Integer) */
        public Request a(Integer resourceId) {
            return new Request(mManager.load(resourceId));
        }
    }

    public static final class Request {
        private DrawableRequestBuilder<?> mBuilder;

        Request(DrawableRequestBuilder<?> builder) {
            mBuilder = builder;
        }

        /** dontAnimate() */
        public Request a_5() {
            mBuilder = mBuilder.dontAnimate();
            return this;
        }

        /** error(int) */
        public Request b(int resourceId) {
            mBuilder = mBuilder.error(resourceId);
            return this;
        }

        /** placeholder(int) */
        public Request c_2(int resourceId) {
            mBuilder = mBuilder.placeholder(resourceId);
            return this;
        }

        /** into(ImageView) */
        public void a(ImageView view) {
            mBuilder.into(view);
        }
    }
}
