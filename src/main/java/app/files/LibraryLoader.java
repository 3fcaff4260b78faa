package app.files;

import android.os.SystemClock;

public class LibraryLoader {
    /**
     * Tries to load the library up to three times; returns the last error, or
     * null once loading succeeds.
     */
    public static UnsatisfiedLinkError loadLibrary(String libraryName) {
        // Counts failed attempts. At most three attempts are made, with 100 ms pauses after the
        // first two failures.
        int i = 0;
        UnsatisfiedLinkError unsatisfiedLinkError = null;
        do {
            try {
                System.loadLibrary(libraryName);
                unsatisfiedLinkError = null;
                return unsatisfiedLinkError;
            } catch (UnsatisfiedLinkError e) {
                if (i < 2) {
                    SystemClock.sleep(100L);
                } else {
                    // Only the third failure is kept and returned.
                    unsatisfiedLinkError = e;
                }
                i++;
            }
        } while (i <= 2);
        return unsatisfiedLinkError;
    }
}
