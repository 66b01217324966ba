// Bridge: ProGuard name of rx.Observable (RxJava 1.2.1); each member hands on to the real operator.
package unnamed;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func4;

public class sv<T> extends rx.Observable<T> {

    /** rx.Observable.OnSubscribe: called with the subscriber of each subscription. */
    public interface a<T> extends tk<tb<? super T>> {
    }

    sv(rx.Observable.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    static <T> sv<T> of(rx.Observable<T> observable) {
        return new sv<T>(observable::unsafeSubscribe);
    }

    public static <T> sv<T> a(a<T> onSubscribe) {
        return new sv<>(subscriber -> onSubscribe.call(new tb<>(subscriber)));
    }

    public static sv<Long> a(long delay, TimeUnit unit) {
        return of(timer(delay, unit));
    }

    public static sv<Integer> a(int start, int count) {
        return of(range(start, count));
    }

    public static <T> sv<T> a(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2) {
        return of(merge(o1, o2));
    }

    public static <T1, T2, T3, T4, R> sv<R> a(rx.Observable<? extends T1> o1, rx.Observable<? extends T2> o2,
            rx.Observable<? extends T3> o3, rx.Observable<? extends T4> o4,
            Func4<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> zipFunction) {
        return of(zip(o1, o2, o3, o4, zipFunction));
    }

    public static <T> sv<T> b(T value) {
        return of(just(value));
    }

    @Override
    public <R> sv<R> compose(Transformer<? super T, ? extends R> transformer) {
        return of(super.compose(transformer));
    }

    /** compose; E lets a raw sv<WrapData> take WrapData<Object> transformers and callbacks, as below. */
    public <E extends T, R> sv<R> a(Transformer<E, R> transformer) {
        return compose((Transformer<? super T, ? extends R>) transformer);
    }

    public sv<T> a(Scheduler scheduler) {
        return of(observeOn(scheduler));
    }

    public sv<T> b(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }

    public sv<T> a(tk<? super T> onNext) {
        return of(doOnNext(onNext));
    }

    public sv<T> b(to<? super T, Boolean> predicate) {
        return of(filter(predicate));
    }

    public sv<T> c(to<? super T, Boolean> predicate) {
        return of(filter(predicate));
    }

    public <R> sv<R> d(to<? super T, ? extends rx.Observable<? extends R>> func) {
        return of(flatMap(func));
    }

    public <R> sv<R> e(to<? super T, ? extends R> func) {
        return of(map(func));
    }

    public sv<T> f(to<Throwable, ? extends T> resumeFunction) {
        return of(onErrorReturn(resumeFunction));
    }

    /** subscribe(Action1, Action1) */
    public <E extends T> tc a(tk<? super E> onNext, tk<? super Throwable> onError) {
        return new tc(subscribe((tk<? super T>) onNext, onError::call));
    }

    public tc a_7(tk<? super T> onNext) {
        return new tc(subscribe(onNext));
    }
}
