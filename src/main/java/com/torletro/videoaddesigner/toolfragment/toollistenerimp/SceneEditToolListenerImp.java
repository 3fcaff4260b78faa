/*
 * Handles the scene edit tool's buttons: deleting, replacing, flipping, filtering, adjusting,
 * styling and trimming/cropping the current scene's main clip. Delete, flip and trim/crop each
 * build an undo command, run it once and register it with UndoRedoManager; each command path,
 * apart from replaceScene itself, saves the project file. Trim and crop covers a run of
 * neighbouring scenes that share one source file. onTrimAndCropClicked stores that run's first and
 * last index in continueSceneIndex, and trimAndCropListener reads it when the fragment reports a
 * result. The run then gets back-to-back in-points and one shared crop.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.flurry.FlurryAgentUtils;
import com.torletro.videoaddesigner.flurry.FlurryEvents;
import com.torletro.videoaddesigner.flurry.FlurryValues;
import com.torletro.videoaddesigner.setting.SettingPreference;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import app.background.FileUtils;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.ROIEffectUtil;
import com.torletro.videoaddesigner.util.ShutterStockUseManager;

import java.io.File;

import app.background.ToolType;
import app.editing.commands.BriteVanListenerImpl;
import app.editing.commands.FilterToolHandler;
import app.editing.commands.StyleToolListenerImpl;
import app.pip.PipClipController;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment;
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment;
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment;

public class SceneEditToolListenerImp implements SceneEditToolFragment.SceneEditToolListener {

    private ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider;
    private ToolListenerSceneProvider sceneProvider;

    /**
     * Created on first use and reused across openings; isAdded() on it guards against adding it
     * twice.
     */
    private TrimAndCropFragment trimAndCropFragment;
    /**
     * Inclusive {first, last} scene indices of the run being trimmed; null until trim and crop has
     * been opened once.
     */
    private int[] continueSceneIndex;

    public SceneEditToolListenerImp(ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider, ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    @Override
    public void onDeleteClicked() {
        FlurryAgentUtils.logTapButton(FlurryEvents.EditMaster, FlurryValues.MASTER_DELETE);

        // With no binding the method returns before anything is deleted, though the tap is already
        // logged.
        final ActivityVadEditBinding viewBinding = activityProvider.getViewBinding();
        if (viewBinding == null) return;
        //get the scene index and scene data
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // The snapshot is taken before doCommand removes the scene, so undoCommand can reinsert it
        // at the same index.
        final SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, true, true);

        UndoRedoManager manager = UndoRedoManager.instance;
        UndoRedoCommand command = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                deleteScene(sceneIndex);
                ShutterStockUseManager.getInstance().updateMasterUseSSContent();
                activityProvider.updatePremiumContentUsedView();
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());

            }

            @Override
            public void undoCommand() {
                addScene(sceneItem, sceneIndex);
                ShutterStockUseManager.getInstance().updateMasterUseSSContent();
                activityProvider.updatePremiumContentUsedView();
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
        };
        // The command runs once here and is then registered, so the manager's stack only holds
        // commands that have already been applied.
        command.doCommand();
        manager.addCommand(command);
        // Leaves the edit tool after the scene is gone.
        activityProvider.getActivity().onBackPressed();


    }

    @Override
    public void onReplaceClicked() {
        FlurryAgentUtils.logTapButton(FlurryEvents.EditMaster, FlurryValues.MASTER_REPLACE);

        //show clip selection to choose a media to replace the selected scene
        Intent intent = new Intent(activityProvider.getActivity(), ClipSelectionActivity.class);
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Clip);
        // The first scene has no predecessor, so no previous clip path is sent.
        if (sceneProvider.getCurrentSceneInfo().getSceneIndex() != 0) {
            // The main clip of the scene before the current one is cast to VideoClip; its file
            // path is sent as an extra with the request.
            VideoClip clip = (VideoClip) sceneProvider.getSceneEditor().buildSceneItem(sceneProvider.getCurrentSceneInfo().getSceneIndex() - 1, false, false).getMainItem().getTimelineClip();
            intent.putExtra("com.torletro.vad.CLIP_PREVIOUS", clip.getFilePath());
        }
        activityProvider.getActivity().startActivityForResult(intent, activityProvider.getReplaceSceneRequestCode());
    }

    @Override
    public void onFlipHorizontalClicked() {
        flipMainClip(Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType());
    }

    @Override
    public void onFlipVerticalClicked() {
        flipMainClip(Cut.UserRotation.USER_ROTATION_V_FLIP_0.getFlipType());
    }

    /**
     * Toggles the flip of the scene's main clip: the same flip again returns it to no flip, as the
     * PiP flip does; undoable.
     */
    private void flipMainClip(int newFlip) {
        MovieEffectClip timelineUnit = sceneProvider.getCurrentSceneInfo().editor;
        if (timelineUnit == null) {
            return;
        }
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final int originFlip = timelineUnit.getUserRotate();
        // Pressing the flip that is already set gives USER_ROTATION_0; any other state takes
        // newFlip. A vertical flip followed by a horizontal one ends as horizontal only, not both.
        final int targetFlip = originFlip == newFlip ? Cut.UserRotation.USER_ROTATION_0.getFlipType() : newFlip;
        UndoRedoCommand command = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                applyFlip(timelineUnit, sceneIndex, targetFlip);
            }

            @Override
            public void undoCommand() {
                applyFlip(timelineUnit, sceneIndex, originFlip);
            }
        };
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onFilterClicked() {
        showFilter(activityProvider, sceneProvider, sceneProvider.getCurrentSceneInfo().editor);
    }

    @Override
    public void onAdjustClicked() {
        showAdjust(activityProvider, sceneProvider, sceneProvider.getCurrentSceneInfo().editor);
    }

    /** Opens the filter list on a clip (the main clip or a PiP); FilterToolHandler applies the pick. */
    static void showFilter(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider, MovieEffectClip timelineUnit) {
        if (timelineUnit == null) {
            return;
        }
        FilterFragment fragment = new FilterFragment();
        fragment.setTimelineUnit(timelineUnit);
        // The current scene index is passed even when timelineUnit is a PiP layer.
        fragment.setSelectedIndex(sceneProvider.getCurrentSceneInfo().getSceneIndex());
        fragment.setSceneProvider(sceneProvider);
        fragment.setCallback(new FilterToolHandler(activityProvider, sceneProvider));
        // The scene view is switched to filter mode before the fragment is committed.
        sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.FILTER;
        activityProvider.commitToolFragment(fragment, true, activityProvider.getActivity());
    }

    /**
     * Opens the adjust sliders on a clip; a clip that has no colour effects yet gets the default
     * ones first, as an added PiP does.
     */
    static void showAdjust(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider, MovieEffectClip timelineUnit) {
        if (timelineUnit == null) {
            return;
        }
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // Runs before bindClip, so the fragment is bound to the clip after these settings are
        // applied.
        PipClipController.applyDefaultClipSettings((TimelinePiPClip) timelineUnit.getTimelineClip());
        // The sub-tool opens on Brightness, sized to the scene view items.
        BriteVanSubFragment fragment = BriteVanSubFragment.Companion.newInstance(ToolType.Brightness, sceneIndex,
                sceneProvider.getSceneViewItemSize());
        fragment.setListener(new BriteVanListenerImpl(activityProvider, sceneProvider));
        fragment.bindClip(timelineUnit, sceneProvider.getSceneEditor().getClipExtraInfo(timelineUnit, sceneIndex));
        activityProvider.commitToolFragment(fragment, true, activityProvider.getActivity());
    }

    /** Opens the AI styles on the scene's main clip; StyleToolListenerImpl applies the pick. */
    @Override
    public void onStyleClicked() {
        MovieEffectClip timelineUnit = sceneProvider.getCurrentSceneInfo().editor;
        if (timelineUnit == null) {
            return;
        }
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        StyleToolSubFragment fragment = new StyleToolSubFragment();
        fragment.setToolListener(new StyleToolListenerImpl(activityProvider, sceneProvider));
        // The main clip's info is at track 0 (getClipExtraInfo(unit, scene) finds only the layers'),
        // where StyleChangeCommand records the style.
        fragment.setClipInfo(timelineUnit, sceneProvider.getSceneEditor().projectItem.getClipExtraInfo(sceneIndex, 0, 0));
        activityProvider.commitToolFragment(fragment, true, activityProvider.getActivity());
    }

    /**
     * Do and undo both go through here, so either direction refreshes the player, marks the scene
     * dirty, updates the thumbnail and saves.
     */
    private void applyFlip(MovieEffectClip timelineUnit, int sceneIndex, int flip) {
        timelineUnit.setUserRotate(flip);
        sceneProvider.getScenePlayer().refreshMovie();
        sceneProvider.getSceneEditor().markSceneDirty(sceneIndex, true);
        sceneProvider.updateCurrentThumbnail();
        ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
    }

    @Override
    public void onTrimAndCropClicked() {
        FlurryAgentUtils.logTapButton(FlurryEvents.EditMaster, FlurryValues.MASTER_TRIM);

        MovieEffectClip timelineUnit = sceneProvider.getCurrentSceneInfo().editor;
        // Without a main clip there is nothing to trim, so a not-found toast is shown.
        if (timelineUnit == null) {
            App.showToast(App.getResString(R.string.MEDIA_ERROR_NOT_FOUND));
            return;
        }
        VideoClip clip = (VideoClip) timelineUnit.getTimelineClip();
        File file = new File(clip.getFilePath());
        // A source file missing from disk stops the tool from opening and shows its path in a
        // toast.
        if (!file.exists()) {
            App.showToast(App.getResString(R.string.cannot_produce_movie_file_not_found, clip.getFilePath()));
            return;
        }
        if (trimAndCropFragment == null) {
            trimAndCropFragment = new TrimAndCropFragment();
        }
        if (trimAndCropFragment.isAdded())
            return;

        // The run range must be computed before the fragment is set up, because the listener and
        // setClip both read continueSceneIndex.
        getContinueScene();

        sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.TRIM_CROP;
        // The fragment is set up from the first scene of the run, not from the current scene.
        MovieEffectClip tu = sceneProvider.getSceneEditor().buildSceneItem(continueSceneIndex[0], false, false).getMainItem();
        // A clip without a full crop gets a centre crop here, before copy() is taken.
        ensureNormalROI(tu);
        // The fragment gets this copy; scenes themselves change only through the listener's
        // commands.
        MovieEffectClip copyTU = tu.copy();
        trimAndCropFragment.listener = trimAndCropListener;
        trimAndCropFragment.setClip(continueSceneIndex, (VideoClip) copyTU.getTimelineClip());
        FragmentTransaction tran = activityProvider.getActivity().getSupportFragmentManager().beginTransaction();
        tran.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);
        // Added to the back stack so the onBackPressed calls below pop it.
        tran.add(R.id.tool_fragment_container_view_full, trimAndCropFragment).addToBackStack(null);
        tran.commit();

    }

    /**
     * beginUs is the in-point for the first scene of the run and roiValues holds four crop values.
     * beginUs is reassigned in the loop to carry the next scene's start.
     */
    private TrimAndCropFragment.TrimAndCropListener trimAndCropListener = (beginUs, roiValues) -> {
        UndoRedoManager manager = UndoRedoManager.instance;
        NestedUndoRedoCommand command = new NestedUndoRedoCommand();

        sceneProvider.getScenePlayer().setProject(sceneProvider.getSceneEditor().projectItem, sceneProvider.getCurrentSceneInfo().getSceneIndex());
        Cut.ROIEffect.ROI beginROI = new Cut.ROIEffect.ROI(roiValues[0], roiValues[1], roiValues[2], roiValues[3]);
        // One ROI is used as both begin and end, and the same object is given to every scene in
        // the run.
        Cut.ROIEffect roiEffect = new Cut.ROIEffect(0, beginROI, beginROI);
        // Each subcommand captures its own scene's previous in-point and crop, so undo restores
        // every scene separately.
        for (int i = continueSceneIndex[0]; i <= continueSceneIndex[1]; i++) {
            MovieEffectClip tu = sceneProvider.getSceneEditor().buildSceneItem(i, true, true).getMainItem();
            VideoClip clip = (VideoClip) tu.getTimelineClip();
            final long originalBeginUs = clip.getInTimeUs();
            final Cut.ROIEffect originalROIEffect = clip.getRoi().copy();
            // The scene's length comes from the player and is kept; only the in-point and crop
            // change.
            final long duration = sceneProvider.getScenePlayer().getSceneDuration(i);
            final long addedBeginUs;

            // Example with a 10,000,000 µs source, three scenes of 3,000,000 µs and beginUs
            // 2,000,000: the first scene gets 2–5 s and the second 5–8 s. For the third, 8 + 3 >
            // 10, so it restarts at 0–3 s. Non-video clips are never wrapped.
            if(clip.isVideo()) {
                if((beginUs+duration)>clip.getOriginalDurationUs())
                    addedBeginUs = 0;
                else
                    addedBeginUs = beginUs;
            }else
                addedBeginUs=beginUs;

            // A copy of the loop index, which the anonymous command can capture.
            final int index = i;
            final Cut.ROIEffect addedROIEffect = roiEffect;
            command.addSubCommand(new UndoRedoCommand() {
                public void doCommand() {
                    replaceScene(tu, index, addedBeginUs, duration, addedROIEffect);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }

                public void undoCommand() {
                    replaceScene(tu, index, originalBeginUs, duration, originalROIEffect);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }
            });
            // The next scene starts where this one ends, so the run plays its source back to back.
            beginUs = addedBeginUs + duration;
        }

        // Every subcommand is built before the nested command runs, and the whole run is
        // registered as a single entry.
        command.doCommand();
        manager.addCommand(command);
        activityProvider.getActivity().onBackPressed();
    };

    /**
     * The thumbnail is removed first, then the scene; the player is recompiled before the list is
     * notified.
     */
    private void deleteScene(int sceneIndex) {

        final ActivityVadEditBinding viewBinding = activityProvider.getViewBinding();
        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(sceneProvider.getSceneEditor().projectItem.getProjectName());
        thumbnailManager.removeThumbnail(sceneIndex, false);
        sceneProvider.getSceneEditor().deleteScene(sceneIndex);
        sceneProvider.getScenePlayer().refreshWithReCompile();
        SceneAdapter adapter = (SceneAdapter) viewBinding.scenes.getAdapter();
        if (adapter != null) {
            // The item is gone, and every item from the removed index onward shifts position, so
            // the whole tail is rebound, not just one item.
            adapter.notifyItemRemoved(sceneIndex);
            // notifyItemRangeChanged passes 0 as its payload object.
            adapter.notifyItemRangeChanged(sceneIndex, adapter.getItemCount(), 0);
            activityProvider.updateCurrentSceneIndexText();
        }
    }

    private void addScene(SceneItem sceneItem, int sceneIndex) {

        final ActivityVadEditBinding viewBinding = activityProvider.getViewBinding();
        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(sceneProvider.getSceneEditor().projectItem.getProjectName());
        // The snapshot's thumbnail is copied to a fresh path instead of reusing the snapshot's own
        // file; copyFileIfExists also covers a missing file.
        String path = thumbnailManager.generateThumbnailPath();
        FileUtils.copyFileIfExists(sceneItem.getThumbnailPath(), path);
        thumbnailManager.insertThumbnail(sceneIndex, path);

        SceneItem item = sceneItem.copy();
        MovieEffectClip unit = sceneItem.getMainItem().copy();
        // The restored main item is placed at the start of its scene and spans its own duration.
        unit.setBeginUs(0);
        unit.setEndUs(unit.getDurationUs());
        item.setMainItem(unit);
        sceneProvider.getSceneEditor().insertScene(sceneIndex, item);

        // Reinserting a scene changes the total length, so the audio duration is recomputed.
        VADEditActivity.refreshAudioDuration(sceneProvider.getSceneEditor(), sceneProvider.getScenePlayer());

        SceneAdapter adapter = (SceneAdapter) viewBinding.scenes.getAdapter();
        if (adapter != null) {
            // Mirrors deleteScene: the insert and every later position are rebound.
            adapter.notifyItemInserted(sceneIndex);
            adapter.notifyItemRangeChanged(sceneIndex, adapter.getItemCount(), 0);
            activityProvider.updateCurrentSceneIndexText();
        }
    }


    /**
     * Only video clips are handled. If the crop, or either its begin or end ROI, is null, a centre
     * crop for the template's aspect ratio replaces it; an existing full crop is left alone.
     */
    private void ensureNormalROI(MovieEffectClip timelineUnit) {
        if (timelineUnit == null || !(timelineUnit.getTimelineClip() instanceof VideoClip))
            return;
        VideoClip clip = (VideoClip) timelineUnit.getTimelineClip();

        Cut.ROIEffect ROIEffect = clip.getRoi();
        boolean isNullROI = ROIEffect == null || ROIEffect.getBeginROI() == null || ROIEffect.getEndROI() == null;

        if (isNullROI) {
            APPTemplateParser.AspectRatio templateAspectRatio = sceneProvider.getSceneEditor().projectItem.getTemplateAspectRatio();
            Cut.ROIEffect roiEffect = ROIEffectUtil.getCenterCropROIEffect(clip.getWidth(), clip.getHeight(), templateAspectRatio);
            clip.setRoiEffect(roiEffect);
        }
    }

    /**
     * Relies on the caller having checked that the current scene's editor is not null.
     */
    private void getContinueScene() {
        continueSceneIndex = new int[2];
        VideoClip currentScene = (VideoClip) sceneProvider.getCurrentSceneInfo().editor.getTimelineClip();
        // The thumbnail manager is pointed at the current scene's clip before the fragment opens.
        TrimThumbnailsManager.getInstance().setClip(currentScene);
        continueSceneIndex[0] = getFirstIndex(currentScene.getFilePath());
        continueSceneIndex[1] = getLastIndex(currentScene.getFilePath());
    }

    /**
     * Walks back from the current scene while each previous main clip has the same file path. With
     * paths [a, b, b, b, c] and current scene 2, the result is 1.
     */
    private int getFirstIndex(String filePath) {
        int firstIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        while (firstIndex > 0) {
            VideoClip clip = (VideoClip) sceneProvider.getSceneEditor().buildSceneItem(firstIndex - 1, false, false).getMainItem().getTimelineClip();
            // A neighbour with a null path ends the run; a null filePath never matches, so the run
            // is only the current scene.
            if ((clip.getFilePath() != null && clip.getFilePath().equals(filePath))) {
                firstIndex--;
            } else
                break;
        }
        return firstIndex;
    }

    /**
     * Walks forward the same way, bounded by the last scene. With [a, b, b, b, c] and current
     * scene 2, the result is 3.
     */
    private int getLastIndex(String filePath) {
        int lastIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        while (lastIndex < sceneProvider.getSceneEditor().getSceneCount() - 1) {
            VideoClip clip = (VideoClip) sceneProvider.getSceneEditor().buildSceneItem(lastIndex + 1, false, false).getMainItem().getTimelineClip();
            if ((clip.getFilePath() != null && clip.getFilePath().equals(filePath))) {
                lastIndex++;
            } else
                break;
        }
        return lastIndex;
    }

    /**
     * Builds a new main item from a copy: the source window becomes [beginUs, beginUs + duration]
     * and the timeline span becomes [0, duration].
     */
    private void replaceScene(MovieEffectClip mainItem, int index, long beginUs, long duration, Cut.ROIEffect roiEffect) {
        MovieEffectClip newTU = mainItem.copy();
        VideoClip clip = (VideoClip) newTU.getTimelineClip();
        clip.setInTimeUs(beginUs);
        clip.setOutTimeUs(beginUs + duration);
        clip.setRoiEffect(roiEffect);
        newTU.setBeginUs(0);
        newTU.setEndUs(duration);
        // If the replaced scene is the selected one, the selection moves to the new item so later
        // tools act on it.
        if (index == sceneProvider.getCurrentSceneInfo().getSceneIndex()) {
            sceneProvider.getCurrentSceneInfo().setSelectedClip(newTU);
        }
        // The pan-zoom setting is passed to the editor with the new item.
        sceneProvider.getSceneEditor().replaceSceneMainItem(newTU, index, SettingPreference.isApplyPanZoom());
        // The player is recompiled after every scene, so a run of n scenes recompiles n times.
        sceneProvider.getScenePlayer().refreshWithReCompile();
    }
}
