/*
 * Builds two attribute id arrays once, in the static initializer. The secondary array holds seven
 * ids, a fixed numeric id followed by six app attributes, and the primary array holds two app
 * attributes. Each entry sits at a fixed index, so reordering the assignments changes which index
 * holds which attribute.
 */
package app.res;

import com.torletro.videoaddesigner.R;

public final class ThemeAttrs {
    public static final int[] themeAttrsPrimary;
    public static final int[] themeAttrsSecondary;

    private ThemeAttrs() {
    }

    static {
        int[] iArr = new int[7];
        themeAttrsSecondary = iArr;
        iArr[0] = 16842931;
        iArr[1] = R.attr.theme_attrs_secondary_1;
        iArr[2] = R.attr.theme_attrs_secondary_2;
        iArr[3] = R.attr.theme_attrs_secondary_3;
        iArr[4] = R.attr.theme_attrs_secondary_4;
        iArr[5] = R.attr.theme_attrs_secondary_5;
        iArr[6] = R.attr.theme_attrs_secondary_6;
        int[] iArr2 = new int[2];
        themeAttrsPrimary = iArr2;
        iArr2[0] = R.attr.theme_attrs_primary_1;
        iArr2[1] = R.attr.theme_attrs_primary_2;

    }
}
