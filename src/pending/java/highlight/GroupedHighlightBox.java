package highlight;

/**
 * Highlight of a layer inside a group: the box is the group's, innerBox the layer's own.
 */
public class GroupedHighlightBox extends HighlightBox {
    public final HighlightBox innerBox;

    public GroupedHighlightBox(float left, float top, float width, float height, float pivotX, float pivotY, HighlightBox innerBox) {
        super(left, top, width, height, pivotX, pivotY);
        this.innerBox = innerBox;
    }
}
