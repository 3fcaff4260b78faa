/*
 * Worker loop for a VideoSnapshotProcessor. It sleeps on processingLock until targetTimeUs is
 * non-negative or interrupted is set. It then releases resources first if needsRelease is raised,
 * runs one decodeAndSnapshot pass, and repeats until interrupted. The finally block releases
 * resources on any exit, including an exception.
 */
package com.torletro.mediacodec;

public class ProcessRunnable implements Runnable {
    public final VideoSnapshotProcessor processor;

    public ProcessRunnable(VideoSnapshotProcessor _processor) {
        processor = _processor;
    }

    @Override
    public final void run() {
        try {
            while(true) {
                if(processor.interrupted)
                    break;
                synchronized (processor.processingLock) {
                    while(true) {
                        // The condition is re-checked after every wake-up, so a spurious or
                        // unrelated notify just returns to waiting.
                        if(processor.targetTimeUs >= 0 || processor.interrupted)
                            break;
                        try {
                            processor.processingLock.wait();
                        } catch (InterruptedException e) {
                            // The flag is not restored: a set flag would make every following wait throw at
                            // once and the loop spin.
                            processor.logError(e, "launchProcessThread(), Interrupted at mCommandAvailable.wait(): %s", e.getMessage());
                        }
                    }
                }
                if (processor.needsRelease) {
                    processor.releaseResources();
                    processor.needsRelease = false;
                }

                processor.decodeAndSnapshot();
            }
        } finally {
            processor.releaseResources();
        }
    }
}
