/*
 * Relays the highlight frame's gestures to the item being edited in the current scene. Every live
 * update applies the new geometry and calls changed(false), which marks the scene dirty and
 * redraws it without saving. The end-of-gesture callbacks call changed(true), which also writes
 * the project file. The scene index is read from the activity's scene state on each call, except
 * in the PiP gesture end, which captures it once for its undo command.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.SortedMap;

import app.editing.commands.TextToolEditor;

/**
 * The editor's side of the highlight frame (VADEditActivity.highlightController): the frame's
 * delete button removes the selected item through its tool's own undoable delete, and moving,
 * sizing or turning the frame changes the item in the scene shown; a finished gesture saves the
 * project (a PiP's as one undoable step).
 */
public class EditItemControllerListener implements HighlightItemController.ItemControllerListener {
    public final VADEditActivity activity;

    public EditItemControllerListener(VADEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Read fresh on each call, so it follows the scene the editor currently shows.
     */
    private int sceneIndex() {
        return activity.sceneState.sceneIndex.get();
    }

    /**
     * The scene is marked dirty before the redraw so the refresh picks up the change. The file is
     * written only when finished is true, so the many updates during a drag never save.
     */
    private void changed(boolean finished) {
        activity.sceneEditor.markSceneDirty(sceneIndex(), true);
        activity.refreshSceneView(sceneIndex());
        if (finished) {
            ProjectManager.instance.saveProjectFile(activity.sceneEditor, activity);
        }
    }

    @Override
    public void deleteItem(MovieClip2 clip) {
        // A delete request counts only for the clip behind the item now open in the editor. With
        // no open item or a different clip, it is ignored.
        MovieEffectClip item = activity.sceneState.editor;
        if (item == null || item.getTimelineClip() != clip) {
            return;
        }
        // A PiP goes through the PiP tool's delete. Every other clip kind goes through the text
        // tool's onDeleted.
        if (clip instanceof TimelinePiPClip) {
            new PeldeTixListenerImp(activity, activity).onDeleteClicked(item);
        } else {
            new TextToolEditor(activity, activity).onDeleted(item);
        }
    }

    @Override
    public void updateTitleWithController(TextClip title, float x, float y, float width, float height, int rotate, float scale) {
        TextClip.TextStyleInfo box = title.getCoordinates();
        // A negative width or height keeps the box's current size; for example, width -1 on a
        // 200-wide box stays 200. The alignments are carried over unchanged.
        title.setCoordinates(x, y, width < 0 ? box.width : width, height < 0 ? box.height : height,
                box.horizontalAlign, box.verticalAlign, rotate);
        // The frame's scale becomes the title's font size.
        title.setFontSize(scale);
        changed(false);
    }

    @Override
    public void updateTitleKeyFramesWithController(TextClip title, SortedMap<Float, Effect2> sortedMap, float x, float y,
                                                   float scale, int rotate, float titleScale, boolean isKeyframeValue) {
        // The keyframe values are not applied here; the scene is only marked dirty and redrawn.
        changed(false);
    }

    @Override
    public void updateMotionGraphicWithController(MotionGraphicsClip motionGraphic, float x, float y, float width, float height, int rotate) {
        motionGraphic.setCoordinates(x, y, width, height, rotate);
        changed(false);
    }

    @Override
    public void endOfTitleControllerTouchEvent(TextClip title, float x, float y, float width, float height, int rotate,
                                               float scale, SortedMap<Float, Effect2> sortedMap, float motionBlurDis) {
        changed(true);
    }

    @Override
    public void endOfMotionGraphicControllerTouchEvent(MotionGraphicsClip motionGraphic, float x, float y, float width, float height, int rotate) {
        changed(true);
    }

    @Override
    public void updatePiPWithController(TimelinePiPClip pipClip, KenBurnsParams pipNode) {
        activity.sceneEditor.applyPipTransform(pipClip, pipNode, sceneIndex());
        changed(false);
    }

    /** pipNode is the transform the PiP had at touch-down: the gesture becomes one undoable step. */
    @Override
    public void endOfPiPControllerTouchEvent(TimelinePiPClip pipClip, KenBurnsParams pipNode) {
        // The index is captured once, so undo and redo act on the gesture's scene even after the
        // editor moves to another one.
        int sceneIndex = sceneIndex();
        // The live updates have already applied the move. The end state is read back: at the
        // marker's progress when the transform is keyframed, otherwise as a copy of the first
        // transform.
        KenBurnsParams moved = pipClip.hasKeyframes("transform")
                ? pipClip.getPositionAt(activity.sceneEditor.getMarkerProgress(pipClip, sceneIndex))
                : pipClip.getFirstTransform().copy();
        UndoRedoCommand transformCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                // Copies are applied so the captured moved and pipNode values stay unchanged
                // across repeated undo and redo.
                activity.sceneEditor.applyPipTransform(pipClip, moved.copy(), sceneIndex);
                changed(true);
            }

            @Override
            public void undoCommand() {
                activity.sceneEditor.applyPipTransform(pipClip, pipNode.copy(), sceneIndex);
                changed(true);
            }
        };
        // The end state is applied once here, which also saves the project, and the command is
        // then recorded so undo restores pipNode.
        transformCommand.doCommand();
        UndoRedoManager.instance.addCommand(transformCommand);
        // The frame, and the transform the next pinch or turn starts from, follow the moved PiP.
        activity.highlightController.updateHighlight(activity.sceneEditor.getTimelineTransformInfo(pipClip, sceneIndex), null);
    }

    @Override
    public void tapTitleWithController() {
        // A tap on the frame opens the editor for the item already selected.
        activity.showItemEditor(activity.sceneState.editor, false, true);
    }

    @Override
    public void tapMotionGraphicsWithController() {
        activity.showItemEditor(activity.sceneState.editor, false, true);
    }

    /**
     * The editor takes no action when the highlighted clip changes or every highlight is removed.
     */
    @Override
    public void onChangeHighlightView(MovieClip2 previousClip, MovieClip2 newClip, boolean isChangeTitle) {
    }

    @Override
    public void onRemoveAllHighlightView(MovieClip2 clip) {
    }
}
