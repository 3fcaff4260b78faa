/*
 * Two-value enum whose ordinals run Ltr = 0, Rtl = 1.
 */
package layout;

public enum LayoutDirection {
    Ltr,
    Rtl
}
