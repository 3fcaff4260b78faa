package com.torletro.media.video;

import android.graphics.Bitmap;

/** A video renderer that can copy the frame it last drew into a bitmap. */
interface FrameCatcher {
    Bitmap captureFrame(Bitmap.Config config);
}
