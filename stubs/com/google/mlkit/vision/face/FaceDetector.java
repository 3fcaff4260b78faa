/*
 * Stand-in for ML Kit's FaceDetector (com.google.mlkit:face-detection is not served by Maven
 * Central). The real model is not available here: process() fails with an exception saying so,
 * and the app takes its failure path.
 */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

public class FaceDetector implements Closeable {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forException(new UnsupportedOperationException(
                "ML Kit face detection is not available in this build"));
    }

    @Override
    public void close() {
    }
}
