package com.torletro.media.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Bitmap transforms for video frames: turning a frame by a matrix (such as the video's rotation)
 * and redrawing it in another bitmap config.
 */
public final class Bitmaps {
    private Bitmaps() {
    }

    /** Draws a bitmap turned by a matrix into a new bitmap that just holds the result. */
    public static final class Transformer {
        private final int width;
        private final int height;
        private final Matrix matrix;

        Transformer(int width, int height, Matrix matrix) {
            this.width = width;
            this.height = height;
            this.matrix = matrix != null ? new Matrix(matrix) : new Matrix();
        }

        public Bitmap transform(Bitmap src, Bitmap.Config config, Paint paint) {
            RectF bounds = new RectF(0, 0, width, height);
            matrix.mapRect(bounds);
            int w = Math.max(Math.round(bounds.width()), 1);
            int h = Math.max(Math.round(bounds.height()), 1);
            Matrix m = new Matrix();
            m.setScale((float) width / src.getWidth(), (float) height / src.getHeight());
            m.postConcat(matrix);
            m.postTranslate(-bounds.left, -bounds.top);
            Bitmap dst = Bitmap.createBitmap(w, h, config);
            new Canvas(dst).drawBitmap(src, m, paint);
            return dst;
        }
    }

    /** A transformer for frames of the given size, turned by matrix (null: not turned). */
    public static Transformer getTransformer(int width, int height, Matrix matrix) {
        return new Transformer(width, height, matrix);
    }

    /** A paint that filters when the matrix does more than turn by quarter turns. */
    public static Paint getIdealPaint(Matrix matrix) {
        Paint paint = new Paint();
        boolean quarterTurns = true;
        if (matrix != null) {
            float[] v = new float[9];
            matrix.getValues(v);
            quarterTurns = (v[Matrix.MSCALE_X] == 0 || v[Matrix.MSKEW_X] == 0)
                    && Math.abs(Math.abs(v[Matrix.MSCALE_X]) + Math.abs(v[Matrix.MSKEW_X]) - 1f) < 1e-4f;
        }
        paint.setFilterBitmap(!quarterTurns);
        return paint;
    }
}
