// Bridge: ProGuard name of rx.subjects.PublishSubject (RxJava 1.2.1).
package unnamed;

import rx.subjects.PublishSubject;

public final class wf {

    /** PublishSubject.create() */
    public static <T> wh<T, T> a_8() {
        return new wh<>(PublishSubject.<T>create());
    }
}
