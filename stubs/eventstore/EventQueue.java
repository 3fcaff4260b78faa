/*
 * Stand-in for the shaded Countly SDK's event queue (see com.torletro.uma.core.countly.Countly),
 * over the in-memory CountlyStore.
 */
package eventstore;

import java.util.List;

public class EventQueue {
    public final CountlyStore store;

    public EventQueue(CountlyStore store) {
        this.store = store;
    }

    public int size() {
        return store.getEvents().size();
    }

    public List<String> takeAll() {
        return store.takeEvents();
    }
}
