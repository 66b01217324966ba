/*
 * Process-wide bus like RxBus, but a new subscriber first receives the most recently posted
 * object. Because ofType filters after that replay, a late subscriber to class X gets the last
 * post only if it was an X; posting an X then a Y leaves a new X subscriber with nothing replayed.
 */
package com.galbeto.party.event;
import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;


/**
 * Same shape as RxBus. The only difference is that the subject comes from BehaviorSubject.create
 * instead of PublishSubject.create.
 */
public class RxBusBehaviro {

    private final SerializedSubject<Object, Object> bus;

    private RxBusBehaviro(Subject<Object, Object> subject) {
        bus = new SerializedSubject<>(subject);
    }

    public static <T> RxBusBehaviro getDefault() {
        return SingletonHolder._instance_publish;
    }

    static class SingletonHolder {
        private static final RxBusBehaviro _instance_publish = new RxBusBehaviro(BehaviorSubject.create());

        private SingletonHolder() {}
    }

    public void post(Object obj) {
        bus.onNext(obj);
    }

    public <T> Observable<T> toObserverable(Class<T> cls) {
        return bus.ofType(cls);
    }
}
