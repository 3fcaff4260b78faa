/*
 * Holds one constant array of twelve attribute ids: three literal framework values followed by
 * nine app-defined attributes.
 */
package app.ui.attrs;

import com.torletro.videoaddesigner.R;

public final class StyleableAttrs {
    public static final int[] styleableAttrs;

    static {
        styleableAttrs = new int[]{
                16842948, 16842987, 16842993,
                R.attr.styleable_attrs_1, R.attr.styleable_attrs_2, R.attr.styleable_attrs_3,
                R.attr.styleable_attrs_4, R.attr.styleable_attrs_5, R.attr.styleable_attrs_6,
                R.attr.styleable_attrs_7, R.attr.styleable_attrs_8, R.attr.styleable_attrs_9
        };
    }

    /**
     * Private so the holder is never instantiated.
     */
    private StyleableAttrs() {
    }
}
