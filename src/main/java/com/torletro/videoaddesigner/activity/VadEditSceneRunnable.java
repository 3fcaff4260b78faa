/*
 * Runnable that finishes a scene change in VADEditActivity. Action 0 applies a MovieEffectClip at
 * a position through the activity. Any other action updates a SceneAdapter's selection, highlights
 * and redraws the row, and scrolls the scene list to it. The meaning of data depends on action.
 */
package com.torletro.videoaddesigner.activity;


import androidx.recyclerview.widget.RecyclerView;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;

public final class VadEditSceneRunnable implements Runnable
{
    public final int action;
    public final int position;
    /**
     * A MovieEffectClip when action is 0, a SceneAdapter otherwise; a mismatched type throws
     * ClassCastException on the cast.
     */
    public final Object data;
    public final boolean animated;
    public final VADEditActivity activity;
    
    public VadEditSceneRunnable(final VADEditActivity activity, final Object data, final int position, final boolean animated, final int action) {
        this.action = action;
        this.activity = activity;
        this.data = data;
        this.position = position;
        this.animated = animated;
    }
    
    @Override
    public final void run() {
        final boolean animated = this.animated;
        final int position = this.position;
        final Object data = this.data;
        final VADEditActivity activity = this.activity;
        if (this.action == 0) {
            activity.applyClip((MovieEffectClip)data, position, animated);
        } else {
            final RecyclerView.LayoutManager layoutManager = activity.binding.scenes.getLayoutManager();
            final SceneAdapter sceneAdapter = (SceneAdapter)data;
            // Without animation, a position that is already selected only gets a redraw.
            final boolean sameItem = !animated && sceneAdapter.selectedPosition == position;
            if (sameItem) {
                sceneAdapter.notifyItemChanged(position);
            }
            else {
                // The old selection is cleared through the layout manager only if one exists
                // (index 0 or more).
                if (sceneAdapter.selectedPosition >= 0) {
                    sceneAdapter.clearSelection(layoutManager);
                }
                sceneAdapter.selectedPosition = position;
                // The row's insertion is reported where the scene goes in
                // (AddSceneFragment.replaceSceneAt); here it is only redrawn as selected.
                sceneAdapter.notifyItemChanged(position);
            }
            // Highlight, invalidate and scroll run in both cases, so the row always ends up
            // highlighted and scrolled into view.
            sceneAdapter.highlightItem(position);
            activity.binding.scenes.invalidate();
            activity.binding.scenes.smoothScrollToPosition(position);
        }
    }
}
