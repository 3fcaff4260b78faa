/*
 * Relays a Transcoder's end and progress to its ConvertTask. A finished successful run has its
 * "<output>.tmp" renamed to the output and is reported complete; any other finished run is
 * reported with an error code. Threads waiting on the task are then woken, and progress passes
 * straight through.
 */
package com.torletro.service;

import com.torletro.mediacodec.Transcoder;

import java.io.File;

public class TranscodeCompletionCallback implements Transcoder.TranscodeCallback {
    public final VideoConverterService.ConvertTask service;

    @Override
    public final void onComplete(Transcoder converter) {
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
                    // Cancellation is checked first; every failure other than cancellation,
                    // license or full storage reports 40961.
                    if (service.cancelled.get())
                        service.notifyError(41218);
                    else if (converter.status == Transcoder.TranscodeStatus.STATUS_ERROR_INSUFFICIENT_LICENSE)
                        service.notifyError(40967);
                    else if (converter.status == Transcoder.TranscodeStatus.STATUS_ERROR_STORAGE_FULL)
                        service.notifyError(40964);
                    else
                        service.notifyError(40961);
                    break;
            }
            {
                File inFile = service.outputFile;
                String filename = inFile.getAbsolutePath();
                // Runs on every outcome. After a successful rename the file no longer exists;
                // otherwise a partial file is removed.
                new File(filename + ".tmp").delete();
            }
            // notifyAll needs the task's monitor, hence the synchronized block.
            synchronized (service) {
                service.notifyAll();
            }
        }
    }

    @Override
    public final void onProgress(int progress) {
        service.notifyProgress(progress);
    }

    public TranscodeCompletionCallback(final VideoConverterService.ConvertTask service) {
        this.service = service;
    }
}
