// Readable alias of rx.Subscriber (RxJava 1.2.1): hands each signal on to the real subscriber it wraps.
package unnamed;

public class Subscriber<T> extends rx.Subscriber<T> {
    private final rx.Subscriber<? super T> mActual;

    Subscriber(rx.Subscriber<? super T> actual) {
        super(actual);
        mActual = actual;
    }

    @Override
    public void onNext(T t) {
        mActual.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        mActual.onError(e);
    }

    @Override
    public void onCompleted() {
        mActual.onCompleted();
    }
}
