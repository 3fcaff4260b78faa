package com.torletro.videoaddesigner.util;

import android.graphics.Bitmap;

import app.background.BitmapUtils2;

/**
 * The settings screen's names for decoding and turning the brand logo picture; BitmapUtils2 does
 * the work.
 */
public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(String path, int width, int height, Bitmap.Config config) {
        return BitmapUtils2.decodeSampled(path, width, height, config);
    }

    public static int getDegreesFromExifOrientation(int orientation) {
        return BitmapUtils2.exifToDegrees(orientation);
    }

    /** The bitmap turned by [degrees]; with [recycle] the source is freed once a copy was made. */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees, boolean recycle) {
        Bitmap rotated = BitmapUtils2.rotate(degrees, bitmap);
        if (recycle && rotated != null && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
