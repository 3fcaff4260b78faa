/*
 * Receives the end and the progress of a reverse transcode and relays them to its ReverseTask. On
 * a finished run it moves or discards the "<output>.tmp" file, reports completion or an error
 * code, and then wakes threads waiting on the task's monitor. Progress updates also stop the
 * task's simulated progress timer once real progress passes it.
 */
package com.torletro.service;

import com.torletro.mediacodec.ReverseTranscoder;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReverseTranscodeCompletionCallback implements ReverseTranscoder.ReverseTranscodeCallback {
    public final VideoConverterService.ReverseTask service;
    public final boolean reportErrors;
    public final AtomicBoolean cancelled;

    public ReverseTranscodeCompletionCallback(final VideoConverterService.ReverseTask service, final boolean reportErrors, final AtomicBoolean cancelled) {
        this.service = service;
        this.reportErrors = reportErrors;
        this.cancelled = cancelled;
    }

    @Override
    public final void onComplete(ReverseTranscoder converter) {
        // Callbacks from a run that isn't finished do nothing, so waiters are not woken.
        if (converter.finished) {
            switch (converter.status) {
                case STATUS_SUCCESS:
                    // The transcoder writes into "<output>.tmp"; move it to the real output on success
                    File inFile = service.outputFile;
                    String filename = inFile.getAbsolutePath();
                    if (new File(filename + ".tmp").renameTo(inFile))
                        service.notifyComplete();
                    else
                        service.notifyError(40961);
                    break;
                default:
                    // Cancellation wins over the converter's own status: a cancelled run that
                    // failed on storage still reports 41218. With reportErrors false, other
                    // failures are not reported; the AtomicBoolean given at construction is set
                    // instead.
                    if (service.cancelled.get())
                        service.notifyError(41218);
                    else if (converter.status == ReverseTranscoder.ReverseTranscodeStatus.STATUS_ERROR_INSUFFICIENT_LICENSE)
                        service.notifyError(40967);
                    else if (converter.status == ReverseTranscoder.ReverseTranscodeStatus.STATUS_ERROR_STORAGE_FULL)
                        service.notifyError(40964);
                    else if (reportErrors)
                        service.notifyError(40961);
                    else
                        cancelled.set(true);
                    break;
            }
            {
                File inFile = service.outputFile;
                String filename = inFile.getAbsolutePath();
                // Runs on every outcome. After a successful rename the file is already gone;
                // otherwise a partial file is removed.
                new File(filename + ".tmp").delete();
            }
            synchronized (service) {
                // Wakes any thread waiting on the task; notifyAll requires holding the monitor,
                // hence the synchronized block.
                service.notifyAll();
            }
        }
    }

    @Override
    public final void onProgress(int progress) {
        VideoConverterService.ReverseTask task = service;
        // Real progress has overtaken the simulated one; stop the progress timer
        if (task.progress < progress) {
            // With simulated progress at 12 and real progress 15, the timer stops and 15 is
            // reported. Real progress 10 leaves the timer running, but 10 is still forwarded
            // below.
            Timer timer = task.progressTimer;
            if (timer != null) {
                timer.cancel();
                task.progressTimer.purge();
                task.progressTimer = null;
            }
        }
        task.notifyProgress(progress);
    }
}
