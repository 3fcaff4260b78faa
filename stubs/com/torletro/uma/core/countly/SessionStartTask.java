/*
 * Stand-in for the shaded Countly SDK's session start request (see Countly): nothing is sent.
 */
package com.torletro.uma.core.countly;

public class SessionStartTask implements Runnable {
    public final Countly countly;

    public SessionStartTask(Countly countly) {
        this.countly = countly;
    }

    @Override
    public void run() {
        countly.a.beginSession();
    }
}
