/*
 * Stand-in for ML Kit's Face (com.google.mlkit:face-detection is not served by Maven Central).
 * The stand-in detector finds no faces, so none is ever made by it.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    public Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
