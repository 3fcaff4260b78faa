/*
 * Applies edits to the current scene's main clip when its timeline clip is a VideoClip: changing
 * the colour pattern's background colour, deleting the scene, and changing its length. Each public
 * handler builds an UndoRedoCommand whose doCommand and undoCommand apply either the new value or
 * a value captured beforehand, then save the project file. The command is run once and then handed
 * to the shared UndoRedoManager. The colour and duration paths rebuild a copy of the clip and pass
 * it to compile. Delete snapshots the whole scene first so that undo can reinsert it together with
 * its thumbnail.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.toolfragment.colorboardtool.ColorboardToolFragment;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import app.background.FileUtils;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Holds no editing state of its own; every scene, player and view lookup goes through the two
 * providers at the moment it is needed.
 */
public class ColorboardToolListenerImp implements ColorboardToolFragment.ColorboardToolListener {
    private ToolListenerSceneProvider sceneProvider;
    private ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider;

    public ColorboardToolListenerImp(ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider, ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    /**
     * The main item at sceneIndex is replaced before the clip is selected and the player is
     * recompiled, so both of those steps see the new clip rather than the old one.
     */
    private void compile(MovieEffectClip targetMainItem, int sceneIndex) {
        sceneProvider.getSceneEditor().replaceSceneMainItem(targetMainItem, sceneIndex, false);
        sceneProvider.getCurrentSceneInfo().setSelectedClip(targetMainItem);
        sceneProvider.getScenePlayer().refreshWithReCompile();
    }

    @Override
    public void onColorClicked(int color) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        MovieEffectClip target = sceneProvider.getCurrentSceneInfo().editor;
        VideoClip targetVideoClip = (VideoClip) target.getTimelineClip();
        // Read before the command first runs, so undo always restores the colour the scene had
        // when the click happened, even after repeated redo.
        final int originColor = targetVideoClip.getColorPattern().getBackgroundColor();

        final int scenePosition = sceneIndex;
        // Do and undo both start from this captured clip, not from whatever main item the scene
        // holds later.
        final MovieEffectClip timelineUnit = target;
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                onColorChanged(timelineUnit, color, scenePosition);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                onColorChanged(timelineUnit, originColor, scenePosition);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };
        // The change is applied once here; the manager only receives the command afterwards, for
        // later undo and redo.
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);

        //Customize Scene thumbnail
        sceneProvider.getSceneEditor().markSceneDirty(sceneIndex, true);
        // Marking the scene dirty first is what lets the thumbnail refresh pick up the new colour.
        sceneProvider.updateCurrentThumbnail();
    }

    private void onColorChanged(MovieEffectClip target, int color, int sceneIndex) {
        // The duration is taken from the original clip. For a 3,000,000 µs clip, the copy ends up
        // with begin 0 and end 3,000,000, so only the colour differs.
        long duration = target.getDurationUs();
        target = target.copy();
        VideoClip targetVideoClip = (VideoClip) target.getTimelineClip();
        ColorPattern2 colorPatternEffect = targetVideoClip.getColorPattern();
        colorPatternEffect.setBackgroundColor(color);
        // Writes the modified pattern back onto the copied VideoClip before compiling.
        targetVideoClip.setColorPattern(colorPatternEffect);
        target.setBeginUs(0);
        target.setEndUs(duration);

        compile(target, sceneIndex);
    }

    @Override
    public void onDeleteClicked() {
        // Without a view binding nothing is deleted or recorded, and the tool stays open.
        if (null == activityProvider.getViewBinding()) {
            return;
        }

        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final int scenePosition = sceneIndex;
        // The snapshot is taken before the deletion runs; undo rebuilds the scene from it at the
        // same position.
        final SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(scenePosition, true, true);
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {

            @Override
            public void doCommand() {
                deleteColorboard(scenePosition);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                addColorboard(sceneItem, scenePosition);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);
        // Closes the tool after the scene is gone, because the scene it edited no longer exists.
        activityProvider.getActivity().onBackPressed();
    }

    private void addColorboard(SceneItem sceneItem, int sceneIndex) {
        ActivityVadEditBinding binding = activityProvider.getViewBinding();
        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(sceneProvider.getSceneEditor().projectItem.getProjectName());
        String thumbnailPath = thumbnailManager.generateThumbnailPath();
        // The snapshot's thumbnail file is copied to a freshly generated path, and that new path
        // is what gets registered at the scene index.
        FileUtils.copyFileIfExists(sceneItem.getThumbnailPath(), thumbnailPath);

        thumbnailManager.insertThumbnail(sceneIndex, thumbnailPath);
        SceneItem addedSceneItem = sceneItem.copy();

        // Restore main unit duration when adding colorboard
        MovieEffectClip newTimelineUnit = sceneItem.getMainItem().copy();
        // Begin is reset to 0 and end to the clip's full duration; for example, a clip of
        // 4,000,000 µs spans 0 to 4,000,000.
        newTimelineUnit.setBeginUs(0);
        newTimelineUnit.setEndUs(newTimelineUnit.getDurationUs());
        addedSceneItem.setMainItem(newTimelineUnit);

        sceneProvider.getSceneEditor().insertScene(sceneIndex, addedSceneItem);

        // Inserting a scene changes the project's total length, so the audio duration is
        // recomputed.
        VADEditActivity.refreshAudioDuration(sceneProvider.getSceneEditor(), sceneProvider.getScenePlayer());

        SceneAdapter adapter = (SceneAdapter) binding.scenes.getAdapter();
        if (null != adapter) {
            // Every row from sceneIndex onward is notified, because inserting a scene shifts the
            // positions of all later scenes.
            adapter.notifyItemRangeChanged(sceneIndex, adapter.getItemCount(), 0);
            activityProvider.updateCurrentSceneIndexText();
        }
    }

    private void deleteColorboard(int sceneIndex) {
        ActivityVadEditBinding binding = activityProvider.getViewBinding();
        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(sceneProvider.getSceneEditor().projectItem.getProjectName());
        // The thumbnail is removed at the same index as the scene, which keeps the thumbnail list
        // aligned with the scene list.
        thumbnailManager.removeThumbnail(sceneIndex, false);

        sceneProvider.getSceneEditor().deleteScene(sceneIndex);

        VADEditActivity.refreshAudioDuration(sceneProvider.getSceneEditor(), sceneProvider.getScenePlayer());

        SceneAdapter adapter = (SceneAdapter) binding.scenes.getAdapter();
        if (null != adapter) {
            // Later rows shift down by one after a deletion, so the range starts at the deleted
            // index.
            adapter.notifyItemRangeChanged(sceneIndex, adapter.getItemCount(), 0);
            activityProvider.updateCurrentSceneIndexText();
        }
    }

    @Override
    public void onDurationChanged(long duration) {
        MovieEffectClip target = sceneProvider.getCurrentSceneInfo().editor;
        // Does nothing, and records no command, unless a selected clip exists and its timeline
        // clip is a VideoClip.
        if (target == null || !(target.getTimelineClip() instanceof VideoClip)) {
            return;
        }

        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final int scenePosition = sceneIndex;
        final MovieEffectClip timelineUnit = target;
        // The original length comes from the player's duration for this scene and is captured
        // before the change, so undo returns to it.
        final long originDuration = sceneProvider.getScenePlayer().getSceneDuration(sceneProvider.getCurrentSceneInfo().getSceneIndex());
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                onDurationChanged(timelineUnit, duration, scenePosition);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                onDurationChanged(timelineUnit, originDuration, scenePosition);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);

        //Customize Scene thumbnail
        sceneProvider.getSceneEditor().markSceneDirty(sceneIndex, true);
        sceneProvider.updateCurrentThumbnail();
    }

    private void onDurationChanged(MovieEffectClip target, long duration, int sceneIndex) {
        target = target.copy();
        VideoClip targetVideoClip = (VideoClip) target.getTimelineClip();
        // In-time and out-time are set to 0 and duration. For example, 5,000,000 µs makes the clip
        // play its first five seconds, and begin/end are set to the same window.
        targetVideoClip.setInTimeUs(0);
        targetVideoClip.setOutTimeUs(duration);

        target.setBeginUs(0);
        target.setEndUs(duration);

        compile(target, sceneIndex);
        // Runs after compile so the audio length follows the scene's new length.
        VADEditActivity.refreshAudioDuration(sceneProvider.getSceneEditor(), sceneProvider.getScenePlayer());
    }
}
