/*
 * Holds a one-element attribute id array, and the private constructor blocks instantiation.
 */
package app.attrs;

public final class AttrIds {
    public static final int[] attributeIds = {16842948};

    private AttrIds() {
    }
}
