package com.galbeto.party.event;

import unnamed.sv;
import unnamed.we;
import unnamed.wg;
import unnamed.wh;

/**
 * Same shape as RxBus. The only difference is that the subject comes from we.a_8 instead of
 * wf.a_8.
 */
public class RxBusBehaviro {

    private final wg<Object, Object> bus;

    private RxBusBehaviro(wh<Object, Object> subject) {
        bus = new wg<>(subject);
    }

    public static <T> RxBusBehaviro getDefault() {
        return SingletonHolder._instance_publish;
    }

    static class SingletonHolder {
        /**
         * Built once, on the first getDefault call.
         */
        private static final RxBusBehaviro _instance_publish = new RxBusBehaviro(we.a_8());

        private SingletonHolder() {}
    }

    public void post(Object obj) {
        bus.onNext(obj);
    }

    public <T> sv<T> toObserverable(Class<T> cls) {
        return bus.b(cls);
    }
}
