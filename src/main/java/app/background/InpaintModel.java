/*
 * Holds a model's name and file name together with one shared half-transparent black fill Paint
 * with rounded caps and corners.
 */
package app.background;

import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

public final class InpaintModel {

    public static final InpaintModel INSTANCE = new InpaintModel();

    public static final String MODEL_NAME = "ObjectRemovalModel";

    public static final String MODEL_FILE = "inpaint.cla";

    public static final Paint PAINT;

    private InpaintModel() {}

    static {
        Paint paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Must come after setColor, which sets alpha from the color; 128 of 255 is about half
        // opacity.
        paint.setAlpha(128);
        paint.setPathEffect(new CornerPathEffect(10F));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        PAINT = paint;
    }
}
