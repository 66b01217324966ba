package com.galbeto.party.event;

import unnamed.sv;
import unnamed.wf;
import unnamed.wg;
import unnamed.wh;

/**
 * Process-wide bus. Every poster and listener goes through the one instance from getDefault.
 */
public class RxBus {

    private final wg<Object, Object> bus;

    /**
     * Private so that only the holder below can create the instance.
     */
    private RxBus(wh<Object, Object> subject) {
        bus = new wg<>(subject);
    }

    public static <T> RxBus getDefault() {
        return SingletonHolder._instance_publish;
    }

    /**
     * The holder class is initialised on the first getDefault call, so the bus is built lazily and
     * only once.
     */
    static class SingletonHolder {
        private static final RxBus _instance_publish = new RxBus(wf.a_8());

        private SingletonHolder() {}
    }

    public void post(Object obj) {
        bus.onNext(obj);
    }

    public <T> sv<T> toObserverable(Class<T> cls) {
        return bus.b(cls);
    }
}
