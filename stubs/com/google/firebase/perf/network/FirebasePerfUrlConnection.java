package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance Monitoring's URL instrumentation
 * (com.google.firebase:firebase-perf, which Maven Central does not serve). Nothing is measured:
 * instrument hands back the connection it was given, as the library does when monitoring is off.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
