/*
 * Sends log messages and non-fatal exceptions to the Firebase Crashlytics singleton, which is
 * fetched again on each call.
 */
package app.background;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void logMessage(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
