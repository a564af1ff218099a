/*
 * One shared greenrobot EventBus whose register and unregister also keep a map of live
 * subscribers; both static getters return the same instance.
 */
package app.events;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's one event bus; registry holds the subscribers that are registered.
 */
public final class EventBusWrapper extends EventBus {
    private static final EventBusWrapper INSTANCE = new EventBusWrapper();
    public final Map<Object, Boolean> registry = new HashMap<>();

    public static EventBusWrapper getInstance() {
        return INSTANCE;
    }

    public static EventBusWrapper getDefault() {
        return INSTANCE;
    }

    @Override
    public synchronized void register(Object subscriber) {
        super.register(subscriber);
        registry.put(subscriber, Boolean.TRUE);
    }

    @Override
    public synchronized void unregister(Object subscriber) {
        super.unregister(subscriber);
        registry.remove(subscriber);
    }
}
