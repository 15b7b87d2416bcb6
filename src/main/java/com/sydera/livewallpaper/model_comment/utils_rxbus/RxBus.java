/*
 * Lazily creates one process-wide bus, serialized so several threads can post without overlapping
 * onNext calls. Subscribers pick events by class, and each gets only events posted after it
 * subscribed.
 */
package com.sydera.livewallpaper.model_comment.utils_rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: an event posted reaches every subscriber of its class at once, on the
 * posting thread.
 */
public class RxBus {

    /**
     * volatile so the double-checked locking in getDefault publishes a fully built instance.
     */
    private static volatile RxBus defaultInstance;
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        // A PublishSubject keeps nothing, so an event posted with no matching subscriber is lost.
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes subclasses of eventType.
        return bus.ofType(eventType);
    }
}
