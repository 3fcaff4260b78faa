package app.res;

/**
 * Attribute id arrays for styled-attribute lookups; index positions in each array must match the
 * order callers read them.
 */
public final class ThemeAttrs {
    public static final int[] themeAttrsPrimary;
    public static final int[] themeAttrsSecondary;

    private ThemeAttrs() {
    }

    static {
        int[] iArr = new int[7];
        themeAttrsSecondary = iArr;
        iArr[0] = 16842931;
        iArr[1] = 2130903724;
        iArr[2] = 2130903725;
        iArr[3] = 2130903726;
        iArr[4] = 2130903775;
        iArr[5] = 2130903788;
        iArr[6] = 2130903789;
        int[] iArr2 = new int[2];
        themeAttrsPrimary = iArr2;
        iArr2[0] = 2130903711;
        iArr2[1] = 2130904174;

    }
}
