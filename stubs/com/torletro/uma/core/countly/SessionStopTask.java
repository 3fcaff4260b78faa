/*
 * Stand-in for the shaded Countly SDK's session end request (see Countly): nothing is sent.
 */
package com.torletro.uma.core.countly;

public class SessionStopTask implements Runnable {
    public final Countly countly;
    public final int durationSeconds;
    public final String params;

    public SessionStopTask(Countly countly, int durationSeconds, String params) {
        this.countly = countly;
        this.durationSeconds = durationSeconds;
        this.params = params;
    }

    @Override
    public void run() {
        countly.a.endSession(durationSeconds, params);
    }
}
