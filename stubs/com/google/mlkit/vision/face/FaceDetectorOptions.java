/*
 * Stand-in for ML Kit's FaceDetectorOptions (com.google.mlkit:face-detection is not served by
 * Maven Central). Keeps the options the app sets; the stand-in detector does not use them.
 */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    private final int performanceMode;
    private final boolean trackingEnabled;

    private FaceDetectorOptions(Builder builder) {
        performanceMode = builder.performanceMode;
        trackingEnabled = builder.trackingEnabled;
    }

    public int getPerformanceMode() {
        return performanceMode;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public static class Builder {
        private int performanceMode = PERFORMANCE_MODE_FAST;
        private boolean trackingEnabled;

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public Builder enableTracking() {
            trackingEnabled = true;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
