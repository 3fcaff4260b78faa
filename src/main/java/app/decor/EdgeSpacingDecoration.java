/*
 * Adds horizontal item offsets so the first and last items get wider outer margins than the
 * spacing between neighbours.
 */
package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int COMMON_SPACING = 16;
    private static final int EDGE_SPACING = 48;

    /**
     * space on both sides
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are in pixels: 48 on the outer edge of the first and last items, 16 elsewhere.
        if (parent.getChildLayoutPosition(view) == 0) {
            //first
            outRect.left = EDGE_SPACING;
        } else {
            outRect.left = COMMON_SPACING;
        }
        // Throws if the RecyclerView has no adapter; with a single item, both sides get 48.
        if (parent.getChildLayoutPosition(view) == Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1) {
            //last
            outRect.right = EDGE_SPACING;
        } else {
            outRect.right = COMMON_SPACING;
        }
    }
}
