// Readable alias of rx.android.schedulers.AndroidSchedulers (RxAndroid 1.2.1).
package unnamed;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class MainScheduler {

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
