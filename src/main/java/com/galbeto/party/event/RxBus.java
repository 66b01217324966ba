/*
 * Process-wide event bus: post pushes any object into one shared PublishSubject, and
 * toObserverable returns only posted objects that are instances of the given class, subclasses
 * included, sent after subscribing.
 */
package com.galbeto.party.event;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;


public class RxBus {

    private final SerializedSubject<Object, Object> bus;

    private RxBus(Subject<Object, Object> subject) {
        // Wrapping serializes onNext so post may be called from several threads.
        bus = new SerializedSubject<>(subject);
    }

    public static <T> RxBus getDefault() {
        return SingletonHolder._instance_publish;
    }

    static class SingletonHolder {
        private static final RxBus _instance_publish = new RxBus(PublishSubject.create());

        private SingletonHolder() {}
    }

    public void post(Object obj) {
        bus.onNext(obj);
    }

    public <T> Observable<T> toObserverable(Class<T> cls) {
        return bus.ofType(cls);
    }
}
