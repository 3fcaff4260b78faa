package highlight;

import app.background.RectFloat;

/**
 * Highlight of a layer inside a group: the box is the group's, innerBox the layer's own.
 */
public class GroupedHighlightBox extends RectFloat {
    public final RectFloat innerBox;

    public GroupedHighlightBox(float left, float top, float width, float height, float pivotX, float pivotY, RectFloat innerBox) {
        super(left, top, width, height, pivotX, pivotY);
        this.innerBox = innerBox;
    }
}
