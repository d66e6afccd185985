// Stand-in for Cobblemon's EventObservable: an event bus that calls its subscribers by priority.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private final List<Subscriber<T>> subscribers = new ArrayList<>();

    /** Adds a handler after every handler of the same or a higher priority. */
    public synchronized void subscribe(Priority priority, Function1<? super T, Unit> handler) {
        int index = 0;
        while (index < subscribers.size() && subscribers.get(index).priority.compareTo(priority) <= 0) {
            index++;
        }
        subscribers.add(index, new Subscriber<>(priority, handler));
    }

    /** Host only: calls every subscriber with the event, highest priority first. */
    public void post(T event) {
        List<Subscriber<T>> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(subscribers);
        }
        for (Subscriber<T> subscriber : snapshot) {
            subscriber.handler.invoke(event);
        }
    }

    private record Subscriber<T>(Priority priority, Function1<? super T, Unit> handler) {
    }
}
