/*
 * Face-detection effect node that creates an ML Kit face detector when the base init runs and
 * closes it on release. It draws through the inherited shader path, but only once a program
 * exists. prepare also maps the frame time through the effect's time warp when the effect has no
 * fixed time.
 */
package com.torletro.cesar.glrenderer;

import android.util.Log;

import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import face.FaceEffect;
import app.effect.TimeWarp;

import java.util.Locale;
import java.util.Map;

public class FaceDetectRenderObj extends ShaderRenderObj {
    public FaceDetector faceDetector;
    public FaceEffect faceEffect = null;

    @Override
    public final void createDetector() {
        // Tracking is enabled so that detected faces keep tracking ids across frames.
        this.faceDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder().setPerformanceMode(2).enableTracking().build());
    }

    @Override
    public final void releaseDetector() {
        // A second call finds the detector already null and does nothing.
        FaceDetector detector = this.faceDetector;
        if (detector != null) {
            detector.close();
            this.faceDetector = null;
        }
    }

    @Override
    public final void drawRenderObj(Map map) {
        if (this.mProgramObject != -1) {
            super.drawRenderObj(map);
        }
    }

    public FaceDetectRenderObj(Map<String, Object> map) {
        super(map);
        this.faceEffect = (FaceEffect) this.mGLFX;
    }

    @Override
    public final void prepare(Map map) {
        super.prepare(map);
        FaceEffect effect = this.faceEffect;
        // -1 marks "no fixed time". Only in that case is timeUs, which must then be in the map,
        // passed to the time warp.
        if (-1L == effect.fixedTimeUs) {
            long timeUs = (Long) map.get("timeUs");
            TimeWarp cutTimeWarp = effect.timeWarp;
            if (cutTimeWarp != null) {
                cutTimeWarp.getMediaTime(timeUs);
            } else {
                Log.e("b", String.format(Locale.US, "[" + effect.hashCode() + "] getMediaTime(), null mCutTimeWarp", new Object[0]));
            }
        }
    }
}
