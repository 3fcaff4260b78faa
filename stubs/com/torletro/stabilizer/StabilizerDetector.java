/*
 * Stand-in for the maker's native StabilizerDetector (com.torletro.stabilizer, a JNI library that
 * is not in the first commit and not served anywhere). The native detector analyses the camera
 * motion of a video range and writes a .stbl data file. The analysis is not available here: the
 * detector thread ends at once with STATUS_ERROR and writes no file, so stabilising takes its
 * failure path; mergeDataFile merges nothing and returns false.
 */
package com.torletro.stabilizer;

public class StabilizerDetector extends Thread {

    public enum STABILIZER_DETECTOR_STATUS {
        STATUS_IDLE,
        STATUS_PROCESSING,
        STATUS_SUCCESS,
        STATUS_ERROR,
        STATUS_ERROR_INSUFFICIENT_LICENSE,
        STATUS_ERROR_STORAGE_FULL
    }

    public interface StabilizerDetectorCallback {
        void onComplete(StabilizerDetector detector);

        void onProgress(int progress);
    }

    private volatile STABILIZER_DETECTOR_STATUS status = STABILIZER_DETECTOR_STATUS.STATUS_IDLE;
    private volatile boolean finished = false;
    private StabilizerDetectorCallback callback;
    private String sourcePath;
    private String dataPath;
    private long startMs;
    private long endMs;
    private boolean extraCodec;
    private long startTime;
    private long spentTime;

    public void setFile(String sourcePath, String dataPath) {
        this.sourcePath = sourcePath;
        this.dataPath = dataPath;
    }

    public void setRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public void enableExtraCodec(boolean enable) {
        this.extraCodec = enable;
    }

    public void setStabilizerCallback(StabilizerDetectorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        status = STABILIZER_DETECTOR_STATUS.STATUS_PROCESSING;
        status = STABILIZER_DETECTOR_STATUS.STATUS_ERROR;
        spentTime = System.currentTimeMillis() - startTime;
        finished = true;
        if (callback != null) {
            callback.onComplete(this);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public STABILIZER_DETECTOR_STATUS getStatus() {
        return status;
    }

    public long getSpentTime() {
        return spentTime;
    }

    public static boolean mergeDataFile(String firstPath, String secondPath, String outputPath) {
        return false;
    }
}
