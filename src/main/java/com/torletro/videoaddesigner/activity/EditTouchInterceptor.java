package com.torletro.videoaddesigner.activity;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import com.torletro.cheetah.movie.MovieEffectClip;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;
import com.torletro.videoaddesigner.toolfragment.sceneduration.SceneDurationFragment;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import editpanels.FragmentHelper;

/**
 * Handles taps on the scene list: one on the scene shown selects the item under it, one on
 * another scene shows that scene, one outside every item closes the current edit state. A touch
 * going down on the selected item's frame is a gesture of the frame (HighlightItemController): one
 * finger drags the item, two pinch it.
 */
public class EditTouchInterceptor implements RecyclerView.OnItemTouchListener {
    public final VADEditActivity activity;

    public EditTouchInterceptor(VADEditActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            HighlightItemController controller = activity.highlightController;
            MotionEvent local = inScene(event);
            controller.hasTransformed = false;
            if (activity.sceneLayoutInfoProvider.editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT
                    && local != null && controller.hitTest(local, true)) {
                controller.prepareTransform(local, true);
                return true;
            }
            return false;
        }
        // Only a finished tap is handled.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        VADEditActivity editActivity = this.activity;
        SceneLayoutInfoProvider.SceneEditMode editMode = editActivity.sceneLayoutInfoProvider.editMode;
        // A tap (not the end of a scroll) on the scene shown selects the item under it, the
        // scene's clip when no item is hit (SceneEditor.hitTestItem).
        View tapped = recyclerView.findChildViewUnder(event.getX(), event.getY());
        int sceneIndex = tapped != null ? recyclerView.getChildAdapterPosition(tapped) : -1;
        if (editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && recyclerView.getScrollState() == 0
                && sceneIndex >= 0 && sceneIndex == editActivity.sceneState.sceneIndex.get()) {
            MovieEffectClip item = editActivity.sceneEditor.hitTestItem(sceneIndex,
                    new PointF(event.getX() - tapped.getLeft(), event.getY() - tapped.getTop()), null);
            if (item != null) {
                editActivity.itemInSceneSelected(item, -1, false);
            }
            return false;
        }
        // A tap on another scene of the strip makes it the scene shown.
        if (recyclerView.getScrollState() == 0 && sceneIndex >= 0 && sceneIndex != editActivity.sceneState.sceneIndex.get()) {
            editActivity.focusScene(sceneIndex);
            return false;
        }
        // Only a tap on an empty area of the scene list is handled here
        if (editActivity.binding.scenes.findChildViewUnder(event.getX(), event.getY()) == null) {
            // If confirmPendingEdit returns true, the event is consumed and nothing below runs for
            // this tap.
            if (editActivity.confirmDiscardIfNeeded(new ActivityDispatchRunnable(this, 19))) {
                return true;
            }
            editActivity.onEmptyAreaTapped();
            // In music-volume mode, back is pressed only when the list is idle (scroll state 0),
            // so lifting a finger at the end of a scroll does not close the panel.
            if (editMode == SceneLayoutInfoProvider.SceneEditMode.MUSIC_VOLUME && recyclerView.getScrollState() == 0) {
                editActivity.onBackPressed();
            } else {
                // The branches run in order and at most one back press happens per tap. The order
                // matches the checks in EditStateObserver, plus LAYER mode.
                if (editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && editActivity.sceneState.editor != null) {
                    editActivity.onBackPressed();
                } else if (editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && FragmentHelper.getPrimaryToolFragment().isAdded()) {
                    editActivity.onBackPressed();
                } else if (editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && FragmentHelper.getSecondaryToolFragment().isAdded()) {
                    editActivity.onBackPressed();
                } else if (editMode == SceneLayoutInfoProvider.SceneEditMode.COLOR_PALETTE || editMode == SceneLayoutInfoProvider.SceneEditMode.PIP_ANIMATION || editMode == SceneLayoutInfoProvider.SceneEditMode.FILTER) {
                    editActivity.onBackPressed();
                } else if (editActivity.getSupportFragmentManager().findFragmentById(R.id.additional_edit_panel) instanceof SceneDurationFragment) {
                    editActivity.onBackPressed();
                } else if (editMode == SceneLayoutInfoProvider.SceneEditMode.LAYER) {
                    editActivity.onBackPressed();
                }
            }
        }
        // The method always returns false after handling the tap, so the list still receives the
        // event.
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The event in the coordinates of the scene item that shows the frame; null while none does. */
    private MotionEvent inScene(MotionEvent event) {
        SceneAdapter.SceneViewHolder holder = activity.highlightController.viewHolder;
        if (holder == null) {
            return null;
        }
        MotionEvent local = MotionEvent.obtain(event);
        local.offsetLocation(-holder.itemView.getLeft(), -holder.itemView.getTop());
        return local;
    }

    /** The rest of a gesture that went down on the frame; a release without a change is a tap. */
    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        HighlightItemController controller = activity.highlightController;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                controller.prepareTransform(inScene(event), false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    controller.handlePinch(inScene(event));
                } else {
                    controller.applyTranslation(event.getRawX() - controller.touchDownPoint.x,
                            event.getRawY() - controller.touchDownPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (controller.hasTransformed) {
                    controller.endTouch();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onInterceptTouchEvent(recyclerView, event);
                }
                break;
        }
    }
}
