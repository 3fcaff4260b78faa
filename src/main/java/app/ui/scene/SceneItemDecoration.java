/*
 * Sets spacing for scene items in a horizontal list. Neighbouring items get a gap of 1% of the
 * display width on each side. The first item's left and the last item's right get half the
 * difference between the container width and the scene width, so the end items can sit centred.
 * Top and bottom padding centre the item vertically in the container.
 */
package app.ui.scene;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;

public class SceneItemDecoration extends RecyclerView.ItemDecoration {
    public final SceneLayoutInfoProvider sceneLayout;

    public SceneItemDecoration(SceneLayoutInfoProvider sceneLayout) {
        this.sceneLayout = sceneLayout;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int halfScreenWidth = this.sceneLayout.resources.getDisplayMetrics().widthPixels;
        // For a display 1080 pixels wide, 1080 × 0.01 truncates to 10 pixels.
        int madding = (int) ((float) halfScreenWidth * 0.01F); // 1%
        View container = this.sceneLayout.containerRef.get();
        int containerHeight = 0;
        // A missing container counts as width 0. A container of 1080 with a scene of 300 gives
        // 780, so sideOffset is 390.
        int offset = (container == null ? 0 : container.getWidth()) - this.sceneLayout.getWidth();
        int sideOffset = offset / 2;
        int childPosition = parent.getChildAdapterPosition(view);
        // With a single item, position 0 matches here first, so it gets sideOffset only on the
        // left.
        if (childPosition == 0) {
            outRect.left = sideOffset;
            outRect.right = madding;
        } else if (childPosition == state.getItemCount() - 1) {
            outRect.left = madding;
            outRect.right = sideOffset;
        } else {
            outRect.left = madding;
            outRect.right = madding;
        }

        // The container is read again; if it has gone, the height stays 0 and the offset below
        // goes negative.
        container = this.sceneLayout.containerRef.get();
        if (container != null) {
            containerHeight = container.getHeight();
        }

        // Center the item vertically inside the container.
        offset = (containerHeight - this.sceneLayout.getHeight()) / 2;
        outRect.bottom = offset;
        outRect.top = offset;
    }
}
