/*
 * Stand-in for the Countly analytics SDK as the maker shades it into com.torletro.uma.core.countly
 * (with shrunk member names; the SDK's internals are not served under these names, and its server
 * is the maker's). It keeps the logger's session and event state; events go to the in-memory
 * CountlyStore and nothing is sent anywhere.
 */
package com.torletro.uma.core.countly;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import eventstore.CountlyStore;
import eventstore.EventQueue;

public class Countly {
    /**
     * Holder of the shared instance.
     */
    public static final class e_2 {
        public static final Countly a = new Countly();

        private e_2() {
        }
    }

    // Runs the session and event tasks one after another.
    public static final ExecutorService g = Executors.newSingleThreadExecutor();

    // Connection queue, store and event queue; the event queue is set once the logger is made.
    public final CountlyConnectionQueue a = new CountlyConnectionQueue();
    public CountlyStore c = null;
    public EventQueue d = null;
    // Start of the running session (System.nanoTime), and the number of started activities.
    public long e = 0L;
    public int f = 0;

    /**
     * Sends the queued events (here: hands them to the connection queue, which keeps them).
     */
    public final Future a() {
        return g.submit(new Callable<Object>() {
            @Override
            public Object call() {
                if (d != null) {
                    a.sendEvents(d.takeAll());
                }
                return null;
            }
        });
    }

    /**
     * Seconds since the session started.
     */
    public final int b() {
        return e == 0L ? 0 : (int) ((System.nanoTime() - e) / 1000000000L);
    }
}
