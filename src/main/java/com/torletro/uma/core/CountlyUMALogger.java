/*
 * Implements UMALogger on the Countly object from CountlyHolder, which every method except flush
 * also uses as its lock. The constructor wires a CountlyStore, the connection queue and an
 * EventQueue together. initConnectionQueue then sets the server address and key. onStart, onStop
 * and recordEvent throw until countly.d is set. onStart and onStop keep a count in countly.f so
 * that nested starts form one session, and their session and event work is submitted to Countly.g
 * rather than run inline.
 */
package com.torletro.uma.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.uma.core.countly.Countly;
import com.torletro.uma.core.countly.CountlyConnectionQueue;
import com.torletro.uma.core.countly.SessionStartTask;
import com.torletro.uma.core.countly.SessionStopTask;
import com.torletro.uma.core.internal.UMADataProvider;

import eventstore.CountlyStore;
import eventstore.EventQueue;
import eventstore.RecordEventTask;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CountlyUMALogger implements UMALogger {


    /**
     * Initializes the shared Countly instance with the application context
     * and the data provider, if it is not initialized yet.
     *
     * @param context      application context
     * @param dataProvider data provider
     */
    public CountlyUMALogger(Context context, UMADataProvider dataProvider) {
        // Every logger reads the same static field, so the null check on countly.d below makes
        // only the first construction do anything; later context and dataProvider arguments are
        // ignored.
        Countly countly = CountlyHolder.getCountly();
        Context applicationContext = context.getApplicationContext();
        synchronized (countly) {
            if (countly.d == null) {
                countly.c = new CountlyStore(applicationContext);
                countly.a.setContext(applicationContext);
                CountlyConnectionQueue connectionQueue = countly.a;
                CountlyStore store = connectionQueue.store = countly.c;
                connectionQueue.dataProvider = dataProvider;
                countly.d = new EventQueue(store);
            }
        }
    }

    /**
     * <pre>
     * change appKey
     * </pre>
     *
     * @param appKey app key
     */
    @Override
    public final void changeAppKey(String appKey) {
        Countly countly = CountlyHolder.getCountly();
        synchronized (countly) {
            // Before construction there is nothing to reconfigure, so the call returns quietly
            // instead of throwing like the other methods.
            if (null == countly.d)
                return;

            // While events are queued, this waits up to 2000 ms on the future from countly.a(),
            // the same call flush makes. A timeout or any failure is only traced, and the new key
            // is set regardless.
            if (countly.d.size() > 0) {
                try {
                    countly.a().get(2000L, TimeUnit.MILLISECONDS);
                } catch (Throwable ex) {
                    Log.getStackTraceString(ex);
                    LogHolder.Logger.trace();
                    countly.c.getEvents().toString();
                    LogHolder.Logger.trace();
                }
            }

            countly.a.appKey = appKey;
        }
    }

    /**
     * <code>
     * flush async
     * </code>
     */
    @Override
    public final void flush() {
        // Takes no lock and does not wait on the returned result, unlike changeAppKey, which
        // blocks on the same call.
        CountlyHolder.getCountly().a();
    }

    @Override
    public final void initConnectionQueue(String serverURL, String appKey) {
        Countly countly = CountlyHolder.getCountly();
        synchronized (countly) {
            boolean validURL = false;
            // A null or empty URL skips parsing. Anything java.net.URL rejects, such as
            // "example.com" with no scheme, also leaves validURL false and throws below.
            if (serverURL != null && serverURL.length() > 0) {
                try {
                    new URL(serverURL);
                    validURL = true;
                } catch (MalformedURLException ignored) {
                }
            }
            if (!validURL) {
                throw new IllegalArgumentException("valid serverURL is required");
            }
            if (appKey == null || appKey.length() == 0) {
                throw new IllegalArgumentException("valid appKey is required");
            }
            CountlyConnectionQueue connectionQueue = countly.a;
            if (connectionQueue == null) {
                throw new IllegalStateException("connectionQueue_ is null, need to invoke init first");
            }
            // The placeholder pair means nothing is set yet, so the first call installs both
            // values. A repeat with equal values is a no-op, and any other pair throws. After
            // changeAppKey, only the new key passes this check.
            if ("http://undefined".equals(connectionQueue.serverURL) && "undefined".equals(countly.a.appKey)) {
                countly.a.serverURL = serverURL;
                countly.a.appKey = appKey;
            } else if (!countly.a.serverURL.equals(serverURL) || !countly.a.appKey.equals(appKey)) {
                throw new IllegalStateException("ConnectionQueue cannot be reinitialized with different values");
            }
        }
    }

    /**
     * <pre>
     * start session
     * </pre>
     */
    @Override
    public final void onStart() {
        Countly countly = CountlyHolder.getCountly();
        synchronized (countly) {
            LogHolder.Logger.trace();
            if (countly.d == null) {
                throw new IllegalStateException("init must be called before onStart");
            }
            // Only the 0 to 1 step starts a session: two onStart calls make f 1 and then 2, and
            // only the first records countly.e and submits SessionStartTask.
            if (++countly.f == 1) {
                countly.e = System.nanoTime();
                SessionStartTask startTask = new SessionStartTask(countly);
                Countly.g.submit(startTask);
            }
        }
    }

    /**
     * <pre>
     * stop count session
     * </pre>
     */
    @Override
    public final void onStop() {
        Countly countly = CountlyHolder.getCountly();
        synchronized (countly) {
            LogHolder.Logger.trace();
            if (countly.d == null) {
                throw new IllegalStateException("init must be called before onStop");
            }
            int activityCount = countly.f;
            if (activityCount == 0) {
                throw new IllegalStateException("must call onStart before onStop");
            }
            activityCount--;
            countly.f = activityCount;
            // Continuing the example, the first onStop takes f from 2 to 1 and does nothing else.
            // The second takes it from 1 to 0, submits SessionStopTask with the int from
            // countly.b() and clears countly.e.
            if (activityCount == 0) {
                int duration = countly.b();
                SessionStopTask stopTask = new SessionStopTask(countly, duration, null);
                Countly.g.submit(stopTask);
                countly.e = 0L;
            }
        }
    }

    /**
     * <pre>
     * terminate countly
     * Ends the running session as a crash with an optional reason.
     * </pre>
     */
    @Override
    public final void onTerminate(final String reason) {
        Countly countly = CountlyHolder.getCountly();
        synchronized (countly) {
            // Does nothing without a started session. Otherwise the count drops straight to 0 at
            // any depth, so a later onStop throws until onStart is called again.
            if (countly.f > 0) {
                countly.f = 0;
                String crashParams = "&crash=1";
                if (!TextUtils.isEmpty(reason)) {
                    try {
                        // URLEncoder uses form encoding, so the reason "out of memory" gives
                        // "&crash=1&crash_reason=out+of+memory". If encoding fails, the parameters
                        // stay "&crash=1".
                        crashParams = "&crash=1&crash_reason=" + URLEncoder.encode(reason, "UTF-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
                try {
                    // Unlike onStop, the session is ended on the calling thread while holding the
                    // lock. Any failure is logged and swallowed.
                    countly.a.endSession(countly.b(), crashParams);
                } catch (Throwable ex) {
                    LogHolder.Logger.error("onTerminate(): endSession failed.", ex);
                }
                countly.e = 0L;
            }
        }
    }

    /**
     * <pre>
     * log countly event
     * </pre>
     *
     * @param key          log key. (required)
     * @param segmentation log values.
     * @param count        number of events.
     * @param sum          summary value of event.
     */
    @Override
    public final void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
        Countly countly = CountlyHolder.getCountly();
        synchronized (countly) {
            if (countly.d == null) {
                throw new IllegalStateException("init must be called before recordEvent");
            }
            if (key == null || key.length() == 0) {
                throw new IllegalArgumentException("valid key is required");
            }
            // Bad input throws on the caller's thread, but the event is recorded later by
            // RecordEventTask, so this can return before that task runs.
            Countly.g.submit(new RecordEventTask(countly, key, segmentation, count, sum));
        }
    }


}
