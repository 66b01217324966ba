// Readable alias of rx.Observable (RxJava 1.2.1), the same thing as sv under its real member names.
package unnamed;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;

public class Observable<T> extends sv<T> {

    /** rx.Observable.OnSubscribe, also usable wherever an sv.a is. */
    public interface OnSubscribe<T> extends sv.a<T> {
        void call(Subscriber<? super T> subscriber);

        @Override
        default void call(tb<? super T> subscriber) {
            call((Subscriber<? super T>) subscriber);
        }
    }

    Observable(rx.Observable.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    static <T> Observable<T> of(rx.Observable<T> observable) {
        return new Observable<T>(observable::unsafeSubscribe);
    }

    public static <T> Observable<T> create(sv.a<T> onSubscribe) {
        return new Observable<>(subscriber -> onSubscribe.call(new tb<>(subscriber)));
    }

    public static Observable<Long> timer(long delay, TimeUnit unit) {
        return of(rx.Observable.timer(delay, unit));
    }

    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        return of(rx.Observable.interval(initialDelay, period, unit, scheduler));
    }

    @Override
    public <R> Observable<R> compose(Transformer<? super T, ? extends R> transformer) {
        return of(super.compose(transformer));
    }

    public tc subscribe(tk<? super T> onNext) {
        return a_7(onNext);
    }

    public tc subscribe(tk<? super T> onNext, tk<Throwable> onError) {
        return a(onNext, onError);
    }
}
