// Bridge: ProGuard name of rx.android.schedulers.AndroidSchedulers (RxAndroid 1.2.1).
package unnamed;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public final class tg {
    private static final Main MAIN = new Main();

    /** AndroidSchedulers.mainThread() */
    public static Main b() {
        return MAIN;
    }

    public static final class Main extends Scheduler {
        @Override
        public MainWorker createWorker() {
            return new MainWorker(AndroidSchedulers.mainThread().createWorker());
        }
    }

    public static final class MainWorker extends Scheduler.Worker {
        private final Scheduler.Worker mWorker;

        MainWorker(Scheduler.Worker worker) {
            mWorker = worker;
        }

        /** Worker.schedule(Action0) */
        public rx.Subscription a(tj action) {
            return schedule(action);
        }

        @Override
        public rx.Subscription schedule(Action0 action) {
            return mWorker.schedule(action);
        }

        @Override
        public rx.Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            return mWorker.schedule(action, delayTime, unit);
        }

        @Override
        public void unsubscribe() {
            mWorker.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return mWorker.isUnsubscribed();
        }
    }
}
