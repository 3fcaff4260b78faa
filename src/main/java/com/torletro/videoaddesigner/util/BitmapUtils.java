package com.torletro.videoaddesigner.util;

import android.graphics.Bitmap;

import app.background.BitmapUtils2;

/**
 * The settings screen's names for decoding and turning the brand logo picture, and the media check's
 * picture size; BitmapUtils2 does the work.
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

    /** The pixel size of the picture file, read from its header; 0 x 0 when it is not a picture. */
    public static com.torletro.util.Size getPictureWidthHeight(String path) {
        android.util.Size size = BitmapUtils2.decodeImageSize(path);
        return new com.torletro.util.Size(Math.max(size.getWidth(), 0), Math.max(size.getHeight(), 0));
    }
}
