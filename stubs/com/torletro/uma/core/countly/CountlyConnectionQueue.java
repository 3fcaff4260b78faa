/*
 * Stand-in for the shaded Countly SDK's connection queue (see Countly). It holds the server and
 * app key the logger sets and records the session and event requests in the log instead of
 * sending them.
 */
package com.torletro.uma.core.countly;

import android.content.Context;
import android.util.Log;

import com.torletro.uma.core.internal.UMADataProvider;

import java.util.List;

import eventstore.CountlyStore;

public class CountlyConnectionQueue {
    private static final String TAG = "CountlyStandIn";

    public String serverURL = "http://undefined";
    public String appKey = "undefined";
    public CountlyStore store = null;
    public UMADataProvider dataProvider = null;
    public Context context = null;

    public void setContext(Context context) {
        this.context = context;
    }

    public void beginSession() {
        Log.v(TAG, "begin session (not sent)");
    }

    public void endSession(int durationSeconds, String params) {
        Log.v(TAG, "end session after " + durationSeconds + " s" + (params != null ? params : "") + " (not sent)");
    }

    public void sendEvents(List<String> events) {
        if (!events.isEmpty()) {
            Log.v(TAG, events.size() + " events (not sent)");
        }
    }
}
