// Readable alias of rx.Observable's factories (RxJava 1.2.1).
package unnamed;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Action1;

public final class RxObservable {

    /** Observable.fromEmitter(action, BUFFER) */
    public static <T> rx.Observable<T> create(Action1<Emitter<T>> action) {
        return rx.Observable.fromEmitter((rx.Emitter<T> emitter) -> action.call(emitter::onNext),
                rx.Emitter.BackpressureMode.BUFFER);
    }

    public static <T> Observable<T> create(sv.a<T> onSubscribe) {
        return Observable.create(onSubscribe);
    }

    public static <T> rx.Observable<T> from(Iterable<? extends T> iterable) {
        return rx.Observable.from(iterable);
    }

    public static Observable<Long> timer(long delay, TimeUnit unit, Scheduler scheduler) {
        return Observable.of(rx.Observable.timer(delay, unit, scheduler));
    }
}
