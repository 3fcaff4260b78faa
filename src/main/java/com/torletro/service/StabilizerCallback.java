/*
 * Drives the end of a stabilization job that may run in two detector passes. When a pass finishes
 * successfully and a second stage is pending, it starts a new StabilizerDetector over a widened
 * time range and returns. Otherwise it reports completion or an error code to the StabilizeTask,
 * merges the first-stage and second-stage data files, and wakes threads waiting on the task.
 * Progress from either pass is scaled into a single 0..100 range.
 */
package com.torletro.service;

import android.util.Log;

import com.torletro.stabilizer.StabilizerDetector;

public class StabilizerCallback implements StabilizerDetector.StabilizerDetectorCallback {
    public final VideoConverterService.StabilizeTask service;

    public StabilizerCallback(final VideoConverterService.StabilizeTask service) {
        this.service = service;
    }

    @Override
    public final void onComplete(StabilizerDetector detector) {
        String message = null;
        // The status is read from service.detector, the detector the task currently holds, not
        // from the argument; the argument only says whether the run finished.
        if (detector.isFinished()) {
            // Holds the source video path at this point; further down it is reused for the merged
            // data path.
            String outputDataPath = this.service.sourceFile.toString();
            if (service.detector != null) {
                StabilizerDetector.STABILIZER_DETECTOR_STATUS status = service.detector.getStatus();
                switch (status) {
                    case STATUS_SUCCESS:
                        if (this.service.hasSecondStage) {
                            Log.v("VideoConverterService$d", "StartProcess 2nd");
                            service.secondPass = true;
                            // Clearing hasSecondStage before starting makes the second pass's
                            // completion take the normal success branch instead of starting yet
                            // another pass.
                            service.hasSecondStage = false;
                            service.detector = new StabilizerDetector();
                            service.detector.setFile(outputDataPath, service.secondStagePath);
                            // Widen the range by 0.5 s on each side, clamped to the video
                            service.secondStageStart -= 500;
                            // Example: start 300 ms becomes -200 and is clamped to 0.
                            if (service.secondStageStart < 0) {
                                service.secondStageStart = 0;
                            }
                            // For example, an end of 9800 ms in a 10000 ms video becomes 10300 and
                            // is clamped to 10000; with durationMs 0 or less, the end stays
                            // widened.
                            service.secondStageEnd += 500;
                            if (service.durationMs > 0 && service.secondStageEnd > service.durationMs) {
                                service.secondStageEnd = service.durationMs;
                            }
                            service.detector.setRange(service.secondStageStart, service.secondStageEnd);
                            service.detector.enableExtraCodec(true);
                            // Reuses the task's callback so the second pass reports back here; the
                            // return skips the notify and merge below until that pass ends.
                            service.detector.setStabilizerCallback(service.stabilizeCallback);
                            service.detector.start();
                            return;
                        }
                        message = "Successfully processed! Spent " + this.service.detector.getSpentTime() + "ms.";
                        // notifyComplete is sent before the data-file merge further down.
                        this.service.notifyComplete();
                        break;
                    default:
                        message = "Failed! Status " + status + ": Spent " + this.service.detector.getSpentTime() + "ms.";
                        // Cancellation takes priority over the detector status, as in the
                        // transcode callbacks.
                        if (this.service.cancelled.get())
                            this.service.notifyError(41218);
                        else if (status == StabilizerDetector.STABILIZER_DETECTOR_STATUS.STATUS_ERROR_INSUFFICIENT_LICENSE)
                            this.service.notifyError(40967);
                        else if (status == StabilizerDetector.STABILIZER_DETECTOR_STATUS.STATUS_ERROR_STORAGE_FULL)
                            this.service.notifyError(40964);
                        else
                            this.service.notifyError(40961);
                        break;
                }
            } else if (service.cancelled.get()) {
                this.service.notifyError(41218);
            } else {
                this.service.notifyError(40961);
            }
            if (message != null)
                Log.v("VideoConverterService$d", message);
            // Runs after success and after failure alike. With both mergeSourcePath and
            // firstStagePath, the two are merged into "<basePath>_Merge1.stbl", which then stands
            // for the first stage; with only firstStagePath, that file is used. The final merge
            // into "<basePath>.stbl" happens only when a first-stage file and secondStagePath both
            // exist.
            if (this.service.hasFirstStage) {
                if (this.service.mergeSourcePath != null && this.service.firstStagePath != null) {
                    outputDataPath = service.basePath.concat("_Merge1.stbl");
                    StabilizerDetector.mergeDataFile(this.service.mergeSourcePath, this.service.firstStagePath, outputDataPath);
                } else if (this.service.firstStagePath != null) {
                    outputDataPath = this.service.firstStagePath;
                } else {
                    outputDataPath = null;
                }
                if (outputDataPath != null) {
                    if (service.secondStagePath != null) {
                        StabilizerDetector.mergeDataFile(outputDataPath, service.secondStagePath, service.basePath.concat(".stbl"));
                    }
                }
                Log.v("VideoConverterService$d", "Merge done!");
            }
            synchronized (this.service) {
                this.service.notifyAll();
            }
        }
    }

    @Override
    public final void onProgress(int progress) {
        StabilizerCallback stabilizerCallback = this;
        if (stabilizerCallback.service.secondStageActive) {
            // Each pass reports 0..100; map the two passes onto halves of the total
            String message;
            int n2 = 0;
            if (!stabilizerCallback.service.secondPass) {
                message = "Processing... " + progress + "/100";
            } else {
                n2 = 50;
                message = "Processing 2nd... " + progress + "/100";
            }
            Log.v("VideoConverterService$d", message);
            // Uses integer halving: first pass 99 gives 49, second pass 40 gives 70, and second
            // pass 100 gives 100.
            stabilizerCallback.service.notifyProgress(progress / 2 + n2);
            return;
        }
        Log.v("VideoConverterService$d", "Processing... " + progress + "/100");
        // Single-pass jobs forward the detector's progress unchanged.
        stabilizerCallback.service.notifyProgress(progress);
    }
}
