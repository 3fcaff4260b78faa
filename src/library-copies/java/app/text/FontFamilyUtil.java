/*
 * Returns true when either nested reference reached through c and then b is null, or when the
 * value read from that chain differs from h_2.c, and false only on a match.
 */
package app.text;

import androidx.compose.ui.text.D0_2;
import androidx.compose.ui.text.h_2;
import androidx.compose.ui.text.t_2;
import androidx.compose.ui.text.v_2;

public abstract class FontFamilyUtil {
    public static final boolean isNonDefaultFontFamily(D0_2 fontFamily) {
        v_2 style = fontFamily.c;
        t_2 spanStyle;
        h_2 boxed;
        if (style != null && (spanStyle = style.b) != null) {
            boxed = h_2.a(spanStyle.b);
        } else {
            boxed = null;
        }
        int i = h_2.c;
        return boxed == null || boxed.a != i;
    }
}
