/*
 * Stand-in for the shaded Countly SDK's event store (see com.torletro.uma.core.countly.Countly):
 * the events are kept in memory, as JSON texts, until the queue hands them on.
 */
package eventstore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CountlyStore {
    public final Context context;
    private final List<String> events = new ArrayList<>();

    public CountlyStore(Context context) {
        this.context = context;
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void addEvent(String event) {
        events.add(event);
    }

    public synchronized List<String> takeEvents() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
