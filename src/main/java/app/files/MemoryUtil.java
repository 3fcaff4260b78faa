/*
 * Asks the runtime to collect garbage, run pending finalizers and collect again, so objects freed
 * by finalizers can also be reclaimed.
 */
package app.files;

public final class MemoryUtil {
    /**
     * Requests GC and finalization.
     */
    public static void forceGc() {
        long _startTime = System.currentTimeMillis();
        Runtime instance = Runtime.getRuntime();

        final long _totalBefore = instance.totalMemory();

        System.gc();
        System.runFinalization();
        System.gc();
    }
}
