// Bridge: ProGuard name of rx.subjects.BehaviorSubject (RxJava 1.2.1).
package unnamed;

import rx.subjects.BehaviorSubject;

public final class we {

    /** BehaviorSubject.create() */
    public static <T> wh<T, T> a_8() {
        return new wh<>(BehaviorSubject.<T>create());
    }
}
