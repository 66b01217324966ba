// Bridge: ProGuard name of rx.Subscriber (RxJava 1.2.1), the subscriber an sv.a is called with.
package unnamed;

public class tb<T> extends Subscriber<T> {

    tb(rx.Subscriber<? super T> actual) {
        super(actual);
    }
}
