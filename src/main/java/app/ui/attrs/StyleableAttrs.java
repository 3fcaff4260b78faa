package app.ui.attrs;

/**
 * Attribute id array read by index, so order must not change.
 */
public final class StyleableAttrs {
    public static final int[] styleableAttrs;

    static {
        styleableAttrs = new int[]{
                16842948, 16842987, 16842993,
                2130903555, 2130903556, 2130903557,
                2130903558, 2130903559, 2130903722,
                2130904077, 2130904144, 2130904156
        };
    }

    /**
     * Only static data; not instantiable.
     */
    private StyleableAttrs() {
    }
}
