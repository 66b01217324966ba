// Bridge: ProGuard name of rx.android.MainThreadSubscription (RxAndroid 1.2.1).
package unnamed;

import rx.android.MainThreadSubscription;

public abstract class td extends MainThreadSubscription {
}
