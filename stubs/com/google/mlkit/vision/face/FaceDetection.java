/*
 * Stand-in for ML Kit's FaceDetection entry point (com.google.mlkit:face-detection is not served
 * by Maven Central). Hands out stand-in detectors.
 */
package com.google.mlkit.vision.face;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient() {
        return new FaceDetector(new FaceDetectorOptions.Builder().build());
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
