/*
 * Applies a fixed item inset in raw pixels, with no density scaling.
 */
package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds 12px spacing on every side of each item
 */
public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side is overwritten after this call.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = 12;
        outRect.left = 12;
        outRect.right = 12;
        outRect.bottom = 12;
    }
}
