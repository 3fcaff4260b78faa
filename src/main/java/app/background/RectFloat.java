/*
 * Mutable rectangle stored as an origin plus a size, with a pivot point, and converted to an
 * Android RectF on demand.
 */
package app.background;

import android.graphics.RectF;

public class RectFloat {

    public float left;
    public float top;
    public float width;
    public float height;
    public float pivotX;
    public float pivotY;

    public RectFloat() {

    }

    public RectFloat(
            float left, float top,
            float width, float height,
            float pivotX
    ) {
        // The five-argument form sets pivotY to 0.
        this(left, top, width, height, pivotX, 0f);
    }

    public RectFloat(
            float left, float top,
            float width, float height,
            float pivotX, float pivotY
    ) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public final RectF toRectF() {
        // Right and bottom are derived from the stored values. For example, left 10 and width 30
        // give right 40.
        return new RectF(left, top, left + width, top + height);
    }

}
