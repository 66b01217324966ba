// Readable alias of rx.Emitter (RxJava 1.2.1), as handed to RxObservable.create's action.
package unnamed;

public interface Emitter<T> {
    void onNext(T value);
}
