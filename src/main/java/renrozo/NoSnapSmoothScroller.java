/*
 * Smooth scroller that, when scrolling vertically, aligns the target item's top with the list's
 * top.
 */
package renrozo;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class NoSnapSmoothScroller extends LinearSmoothScroller {
    @Override
    public final int getVerticalSnapPreference() {
        // -1 is SNAP_TO_START; horizontal alignment keeps the default.
        return -1;
    }

    public NoSnapSmoothScroller(Context context) {
        super(context);
    }
}
