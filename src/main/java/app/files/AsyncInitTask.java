/*
 * A Runnable that flushes the FileLogger queue to file, passing true.
 */
package app.files;

public class AsyncInitTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        FileLogger.flushQueueToFile(true);
    }
}
