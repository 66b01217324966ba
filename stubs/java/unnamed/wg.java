// Bridge: ProGuard name of rx.subjects.SerializedSubject (RxJava 1.2.1), wrapping the real one.
package unnamed;

import rx.subjects.SerializedSubject;

public class wg<T, R> {
    private final SerializedSubject<T, R> mSubject;

    public wg(wh<T, R> subject) {
        mSubject = new SerializedSubject<>(subject.mSubject);
    }

    public void onNext(T t) {
        mSubject.onNext(t);
    }

    /** ofType(Class) */
    public <E> sv<E> b(Class<E> cls) {
        return sv.of(mSubject.ofType(cls));
    }
}
