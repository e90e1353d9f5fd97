/*
 * One shared bus: post records each event as the latest of its exact class and pushes it to live
 * subscribers; subscribe filters the stream by type and first replays the stored event of that
 * class, if one was posted before.
 */
package com.obdera.school.base.rxbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 页面间事件总线：post 发送事件；subscribe 按类型接收，并先收到该类型最近一次发送的事件（粘性）
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * Serialized so posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        // Keyed by the event's runtime class, replacing the previous event of that class; a null
        // event fails here at getClass.
        stickyEvents.put(event.getClass(), event);
        bus.onNext(event);
    }

    public <T> Disposable subscribe(Class<T> type, Consumer<T> consumer) {
        Observable<T> events = bus.ofType(type);
        // The replay lookup uses the exact class given, while ofType also lets subclass events
        // through live.
        Object sticky = stickyEvents.get(type);
        if (sticky != null) {
            events = events.startWith(type.cast(sticky));
        }
        return events.subscribe(consumer);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    public void unsubscribe(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
