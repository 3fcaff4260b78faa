package highlight;

/**
 * Where the highlight frame of a layer sits in its scene item, in pixels of the item: its box
 * (left, top, width, height) and two extra values, pivotX read as the rotation in degrees and
 * pivotY as the position at which a keyframed layer's transform is sampled.
 */
public class HighlightBox {
    public final float left;
    public final float top;
    public final float width;
    public final float height;
    public final float pivotX;
    public final float pivotY;

    public HighlightBox(float left, float top, float width, float height, float pivotX, float pivotY) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
