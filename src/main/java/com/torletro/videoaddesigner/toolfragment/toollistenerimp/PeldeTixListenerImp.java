/*
 * Handles the PiP (overlay clip) editing panel for the current scene. It opens the replacement
 * picker and the sub-tool fragments, and applies flips, opacity, deletion, layer order, color and
 * source changes. Most edits are wrapped in an UndoRedoCommand whose doCommand runs once right
 * away before the command is handed to UndoRedoManager; each direction applies the change through
 * the scene's SceneEditor or clip, recompiles or refreshes through compile, and saves the project.
 * compile picks between a full recompile and a plain refresh, marks the scene dirty, and refreshes
 * the thumbnail only for final changes to the scene on screen.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import androidx.fragment.app.Fragment;
import app.editing.commands.PiPAnimationToolListenerImpl;
import app.editing.commands.PiPMaskCropListenerImpl;
import app.editing.commands.PiPTrimListener;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment;

import aimodel.ObjectRemovalFragment;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KeyframeTimeline;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import app.thumbnail.ScenePositionState;
import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import app.background.SourceInfo;
import app.pip.ClipOrder;
import app.pip.PipClipController;
import app.pip.SceneEditor;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.toolfragment.ToolFragmentManager;
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.ShutterStockUseManager;
import com.torletro.videoaddesigner.util.StickerUseManager;

import java.io.File;

/**
 * Implements the PeldeTixFragment.PeldeTixListener callbacks. Apart from the two providers, its
 * only mutable state is trimMoveShowing and demoFunctionName; all project changes go through
 * sceneProvider's editor and player.
 */
public class PeldeTixListenerImp implements PeldeTixFragment.PeldeTixListener {
    /**
     * Source of the host activity, its view binding, tool fragment commits and the premium-content
     * view refresh.
     */
    public final ToolListenerActivityProvider activityProvider;
    /**
     * Source of the current scene position, the SceneEditor, the scene player, the highlight
     * controller and the scene layout info.
     */
    public final ToolListenerSceneProvider sceneProvider;

    public PeldeTixListenerImp(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    @Override
    public void onReplaceClicked(MovieEffectClip unit) {
        // The clip counts as a sticker only when its timeline clip is a TimelinePiPClip flagged as
        // one; with a null unit this stays null and the picker path is taken.
        TimelinePiPClip timelinePiPClip = null;
        if (unit != null && unit.getTimelineClip() instanceof TimelinePiPClip)
            timelinePiPClip = (TimelinePiPClip) unit.getTimelineClip();
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(unit, sceneIndex);
        // User logos and default logos both open the picker in Logo mode; any other non-sticker
        // clip opens it in Image mode.
        boolean isLogo = clipExtraInfo != null && (clipExtraInfo.isLogo() || clipExtraInfo.isDefaultLogo());
        // A salient clip is one that was cut out automatically. The flag is passed to the picker
        // and also selects request code 1502 instead of 1500, so the returning result can be told
        // apart.
        boolean autoCutout = clipExtraInfo != null && clipExtraInfo.isSalient();
        boolean isSticker = timelinePiPClip != null && timelinePiPClip.isSticker();
        // Stickers are replaced through the sticker tool, which gets a fresh listener bound to the
        // same providers, instead of through the clip picker.
        if (isSticker) {
            StickerFragment stickerFragment = ToolFragmentManager.getAddStickerFragment();
            stickerFragment.toolListener = new StickerToolListenerImp(sceneProvider, activityProvider);
            activityProvider.commitToolFragment(stickerFragment, true, activityProvider.getActivity());
        } else {
            Intent intent = new Intent(activityProvider.getActivity(), ClipSelectionActivity.class);
            intent.putExtra("com.torletro.vad.CLIP_TYPE", isLogo ? ClipSelectionActivity.ClipSelectionMode.Logo : ClipSelectionActivity.ClipSelectionMode.Image);
            intent.putExtra("com.torletro.vad.IS_AUTO_CUTOUT", autoCutout);
            // Request codes for replacing an auto-cutout PiP clip and a regular PiP clip
            int requestCode = autoCutout ?
                    1502 : 1500;
            // Nothing in the project changes here; the replacement happens only when the activity
            // receives the result for this request code.
            activityProvider.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onFlipClicked(MovieEffectClip unit) {
        // Toggle rule: if the current value equals the horizontal-flip type the target is no flip,
        // otherwise it is the horizontal flip. So a vertically flipped clip switches to horizontal
        // rather than being flipped both ways.
        int orginFlip = unit.getUserRotate();
        int noneFlip = Cut.UserRotation.USER_ROTATION_0.getFlipType();
        int newFlip = Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType();
        int targetFlip = orginFlip == newFlip ? noneFlip : newFlip;

        // The scene index is captured once, so later undo and redo act on the scene the flip was
        // made in even if another scene is on screen by then.
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        UndoRedoCommand flipCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                changeFlip(sceneIndex, unit, targetFlip);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }

            @Override
            public void undoCommand() {
                // Undo restores the exact earlier value rather than toggling again, so a clip that
                // was vertically flipped goes back to vertical.
                changeFlip(sceneIndex, unit, orginFlip);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }
        };

        // The change is applied here, then the command is handed to UndoRedoManager.
        flipCommand.doCommand();
        UndoRedoManager.instance.addCommand(flipCommand);
    }

    /**
     * The vertical counterpart of onFlipClicked: the vertical flip toggles back to no flip, any
     * other rotation value becomes the vertical flip; undoable like the horizontal one.
     */
    public void onFlipVerticalClicked(MovieEffectClip unit) {
        // Same toggle as onFlipClicked but against the vertical-flip type; for example, a
        // horizontally flipped clip becomes vertically flipped, and a vertically flipped one goes
        // back to no flip.
        int orginFlip = unit.getUserRotate();
        int noneFlip = Cut.UserRotation.USER_ROTATION_0.getFlipType();
        int newFlip = Cut.UserRotation.USER_ROTATION_V_FLIP_0.getFlipType();
        int targetFlip = orginFlip == newFlip ? noneFlip : newFlip;
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        UndoRedoCommand flipCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                changeFlip(sceneIndex, unit, targetFlip);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }

            @Override
            public void undoCommand() {
                changeFlip(sceneIndex, unit, orginFlip);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }
        };
        flipCommand.doCommand();
        UndoRedoManager.instance.addCommand(flipCommand);
    }

    @Override
    public void onDeleteClicked(MovieEffectClip timelineUnit) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(timelineUnit, sceneIndex);

        UndoRedoCommand deleteCommand;
        // Logos are never removed from the scene. Deleting one falls back to the default logo, and
        // undo restores either the user's logo or the default logo's earlier transform. The cast
        // below assumes every logo clip is a TimelinePiPClip.
        if (clipExtraInfo != null && (clipExtraInfo.isLogo() || clipExtraInfo.isDefaultLogo())) {
            TimelinePiPClip pip = (TimelinePiPClip) timelineUnit.getTimelineClip();
            // This is captured before doCommand first runs, so undo has the transform as it was
            // before showDefaultLogoPiP resets the default-logo effect.
            KenBurnsParams piPEffectCopy = pip.getFirstTransform().copy();
            deleteCommand = new UndoRedoCommand() {
                @Override
                public void doCommand() {
                    showDefaultLogoPiP(sceneIndex, clipExtraInfo);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    saveProject();
                }

                @Override
                public void undoCommand() {
                    undoDeleteLogoPiP(sceneIndex, timelineUnit, clipExtraInfo, piPEffectCopy);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    saveProject();
                }
            };
        } else {
            // A one-element array lets the anonymous command, which can only capture effectively
            // final locals, keep the index deletePiP returns; undo reinserts the clip at that
            // position.
            final int[] deletedPiPIndex = new int[1];
            deleteCommand = new UndoRedoCommand() {
                @Override
                public void doCommand() {
                    // This holds -1 when removeSubItem did not find the clip; the value is
                    // overwritten on every redo.
                    deletedPiPIndex[0] = deletePiP(timelineUnit, sceneIndex);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    saveProject();
                }

                @Override
                public void undoCommand() {
                    addPiP(timelineUnit, clipExtraInfo, sceneIndex, deletedPiPIndex[0]);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    saveProject();
                }
            };
        }

        deleteCommand.doCommand();
        UndoRedoManager.instance.addCommand(deleteCommand);
        // The deleted clip's panel is closed by pressing back, but only after the command has been
        // registered.
        activityProvider.getActivity().onBackPressed();
    }

    @Override
    public void onOpacityChanged(MovieEffectClip timelineUnit, float originOpacity, float newOpacity, boolean isFinal) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();

        // While the slider is moving, each value is applied without a command, a save or a
        // thumbnail refresh (isFinal false). Only the final call creates an undoable step.
        if (!isFinal) {
            changeOpacity(sceneIndex, timelineUnit, newOpacity, false);
            return;
        }

        // Undo goes back to originOpacity as given by the caller, not to the last intermediate
        // value, so one undo reverts the whole drag.
        UndoRedoCommand undoRedoCommmand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                // On the first run this value is usually already set by the drag; running it again
                // with isFinal true is what refreshes the current thumbnail.
                changeOpacity(sceneIndex, timelineUnit, newOpacity, true);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }

            @Override
            public void undoCommand() {
                changeOpacity(sceneIndex, timelineUnit, originOpacity, true);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }
        };

        undoRedoCommmand.doCommand();
        UndoRedoManager.instance.addCommand(undoRedoCommmand);
    }

    @Override
    public void onShadowClicked(MovieEffectClip timelineUnit) {
        commitShadowBorderToolFragment(timelineUnit, PiPShadowBorderToolSubFragment.Mode.Shadow);
    }

    @Override
    public void onBorderClicked(MovieEffectClip timelineUnit) {
        commitShadowBorderToolFragment(timelineUnit, PiPShadowBorderToolSubFragment.Mode.Border);
    }

    @Override
    public void onCutoutClicked(MovieEffectClip timelineUnit) {
        AppCompatActivity activity = activityProvider.getActivity();
        if (activity == null)
            return;

        // The cast assumes the cutout tool is offered only for PiP clips; a different timeline
        // clip type would throw here.
        TimelinePiPClip timelineClip = (TimelinePiPClip) timelineUnit.getTimelineClip();
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(timelineUnit, sceneIndex);

        String mediaPath = timelineClip.getFilePath();
        // The original source is the path recorded in the extra info when one exists; otherwise
        // the current media file serves as both the working and the original picture.
        String originMediaPath = (clipExtraInfo == null || clipExtraInfo.getSourceFilePath() == null) ? mediaPath : clipExtraInfo.getSourceFilePath();
        boolean isMediaMissing = !new File(mediaPath).exists();
        boolean isOriginMediaMissing = !new File(originMediaPath).exists();
        // Both files must exist. The toast names the current media path whenever it is missing,
        // otherwise the original path; for example, if only the original is gone, originMediaPath
        // is shown.
        if (isMediaMissing || isOriginMediaMissing) {
            App.showToast(App.getResString(R.string.cannot_produce_movie_file_not_found, !isMediaMissing ? originMediaPath : mediaPath));
            return;
        }
        // The scene view is switched to CUTOUT edit mode before the fragment is shown.
        sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.CUTOUT;
        CutoutFragment fragment = CutoutFragment.newInstance(mediaPath, originMediaPath);
        fragment.setSceneProvider(sceneProvider);
        fragment.setActivityProvider(activityProvider);

        ActivityVadEditBinding vadEditBinding = (ActivityVadEditBinding) activityProvider.getViewBinding();
        int containerId = vadEditBinding.toolFragmentContainerViewFull.getId();

        // Replace rather than add puts the cutout tool in place of the full-height container's
        // content; the back stack entry lets back restore it.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_up,
                        R.anim.slide_down,
                        R.anim.slide_up,
                        R.anim.slide_down
                )
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onFilterClicked(MovieEffectClip timelineUnit) {
        // Filter and adjust use the same static helpers as the scene tools, with this PiP clip as
        // the target.
        SceneEditToolListenerImp.showFilter(activityProvider, sceneProvider, timelineUnit);
    }

    @Override
    public void onAdjustClicked(MovieEffectClip timelineUnit) {
        SceneEditToolListenerImp.showAdjust(activityProvider, sceneProvider, timelineUnit);
    }

    @Override
    public void onAnimationClicked(MovieEffectClip timelineUnit) {
        // The scene view enters PIP_ANIMATION edit mode before the animation tool is added.
        sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.PIP_ANIMATION;
        PiPAnimationToolSubFragment fragment = new PiPAnimationToolSubFragment();
        fragment.setTimelineUnit(timelineUnit);
        fragment.setSceneProvider(sceneProvider);
        fragment.setToolListener(new PiPAnimationToolListenerImpl(activityProvider, sceneProvider));
        // This goes in the normal tool container, on top of the PiP panel.
        addSubTool(fragment, R.id.tool_fragment_container_view);
    }

    @Override
    public void onMaskCropClicked(MovieEffectClip timelineUnit) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        PiPMaskCropFragment fragment = new PiPMaskCropFragment();
        fragment.setEffectClip(timelineUnit);
        fragment.setSceneIndex(sceneIndex);
        fragment.setClipExtraInfo(sceneProvider.getSceneEditor().getClipExtraInfo(timelineUnit, sceneIndex));
        fragment.setSceneProvider(sceneProvider);
        fragment.setMaskParamsListener(new PiPMaskCropListenerImpl(activityProvider, sceneProvider));
        // Mask and crop uses the full-height container instead of the normal one.
        addSubTool(fragment, R.id.tool_fragment_container_view_full);
    }

    @Override
    public void onTrimMoveClicked(MovieEffectClip timelineUnit) {
        PiPTrimMoveFragment fragment = new PiPTrimMoveFragment();
        fragment.sceneProvider = sceneProvider;
        fragment.setTimelineUnit(timelineUnit);
        fragment.callback = new PiPTrimListener(this);
        // The flag is set before the fragment is added. PiPTrimListener gets this instance so it
        // can reach the flag when the tool closes.
        trimMoveShowing = true;
        addSubTool(fragment, R.id.tool_fragment_container_view_full);
    }

    /** Shows a PiP sub-tool over the PiP panel, so back returns to the panel. */
    private void addSubTool(Fragment fragment, int containerId) {
        activityProvider.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Returns silently when either provider, the activity or the current scene info is missing, so
     * no half-built tool is shown.
     */
    private void commitShadowBorderToolFragment(MovieEffectClip timelineUnit, PiPShadowBorderToolSubFragment.Mode toolType) {
        AppCompatActivity activity = null;
        if (activityProvider != null)
            activity = activityProvider.getActivity();
        ScenePositionState sceneInfo = null;
        if (sceneProvider != null)
            sceneInfo = sceneProvider.getCurrentSceneInfo();
        if (activity == null || sceneInfo == null)
            return;

        int sceneIndex = sceneInfo.getSceneIndex();
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(timelineUnit, sceneIndex);
        // The fragment receives the mode, the scene index and the scene view's item size; the clip
        // and its extra info are bound right after.
        PiPShadowBorderToolSubFragment shadowBorderToolSubFragment = PiPShadowBorderToolSubFragment.newInstance(toolType,
                sceneIndex, sceneProvider.getSceneViewItemSize());
        shadowBorderToolSubFragment.listener = new PiPShadowBorderToolListenerImp(activityProvider, sceneProvider);
        shadowBorderToolSubFragment.bindTimelineUnit(timelineUnit, clipExtraInfo);
        // Slides in from the side and is added over the PiP panel in the normal container, with a
        // back stack entry.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_right,
                        R.anim.slide_left,
                        R.anim.slide_right,
                        R.anim.slide_left
                )
                .add(R.id.tool_fragment_container_view, shadowBorderToolSubFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * The clip's times are shifted by the scene's start before reinsertion, so addSubItem receives
     * scene-relative times. For example, a scene starting at 5,000,000 µs turns a clip spanning
     * 6,000,000–8,000,000 into 1,000,000–3,000,000.
     */
    private void addPiP(MovieEffectClip timelineUnit, ExtraProjectInfo.ClipExtraInfo clipExtraInfo, int sceneIndex, int pipIndex) {
        long sceneGlobalStart = sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        timelineUnit.setBeginUs(timelineUnit.getBeginUs() - sceneGlobalStart);
        timelineUnit.setEndUs(timelineUnit.getEndUs() - sceneGlobalStart);
        int addPiPIndex = sceneProvider.getSceneEditor().addSubItem(sceneIndex, timelineUnit, clipExtraInfo, pipIndex, true);
        // Recompiles only when addSubItem reports an insert index of 0 or more.
        if (addPiPIndex > -1)
            compile(true, sceneIndex);
        // Premium usage is recounted whether or not the insert succeeded, and then the premium
        // badge view is refreshed.
        ShutterStockUseManager.getInstance().updateImageUseSSContent(sceneProvider.getSceneEditor());
        StickerUseManager.INSTANCE.update(sceneProvider.getSceneEditor());
        activityProvider.updatePremiumContentUsedView();
    }

    private int deletePiP(MovieEffectClip timelineUnit, int sceneIndex) {
        // removeSubItem returns the clip's former index, or -1 when it is not in the scene.
        int deletedPiPIndex = sceneProvider.getSceneEditor().removeSubItem(timelineUnit, sceneIndex);
        if (deletedPiPIndex != -1) {
            compile(true, sceneIndex);
            // The highlight is cleared only when something was actually removed, so it never stays
            // on a clip that no longer exists.
            sceneProvider.getHighlightItemController().removeHighlight();
        }
        ShutterStockUseManager.getInstance().updateImageUseSSContent(sceneProvider.getSceneEditor());
        StickerUseManager.INSTANCE.update(sceneProvider.getSceneEditor());
        activityProvider.updatePremiumContentUsedView();
        return deletedPiPIndex;
    }

    /**
     * Writes the whole project through ProjectManager; every command here calls it after each do
     * and undo.
     */
    public void saveProject() {
        ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
    }

    private void showDefaultLogoPiP(int sceneIndex, ExtraProjectInfo.ClipExtraInfo clipExtraInfo) {
        // A user logo is hidden and replaced by the default logo. For a default logo, only its
        // effect is reset below.
        if (clipExtraInfo.isLogo()) {
            SceneEditor editor = sceneProvider.getSceneEditor();
            editor.hideLogo(sceneIndex);
            editor.showDefaultLogo(sceneIndex);
        }

        sceneProvider.getSceneEditor().resetDefaultLogoEffect(sceneIndex);
        // Deleting a default logo needs only a refresh (compile(false)), while swapping out a user
        // logo triggers a full recompile.
        if (clipExtraInfo.isDefaultLogo())
            compile(false, sceneIndex);
        else
            compile(true, sceneIndex);

        sceneProvider.getHighlightItemController().removeHighlight();
    }

    /**
     * Undoes a logo deletion. A default logo is shown again and gets its saved transform back; a
     * user logo is restored by disabling the default logo and putting the user's item back with
     * its extra info. Either way the scene is recompiled.
     */
    private void undoDeleteLogoPiP(int sceneIndex, MovieEffectClip timelineUnit, ExtraProjectInfo.ClipExtraInfo clipExtraInfo, KenBurnsParams piPEffect) {
        SceneEditor editor = sceneProvider.getSceneEditor();
        if (clipExtraInfo.isDefaultLogo()) {
            editor.hideLogo(sceneIndex);
            editor.showDefaultLogo(sceneIndex);
            TimelinePiPClip pipClip = (TimelinePiPClip) timelineUnit.getTimelineClip();
            pipClip.setFirstTransform(piPEffect);
        } else {
            editor.setDefaultLogoEnabled(sceneIndex, false);
            editor.replaceLogoItem(sceneIndex, timelineUnit, clipExtraInfo);
        }
        compile(true, sceneIndex);
    }

    public void changeOpacity(int sceneIndex, MovieEffectClip timelineUnit, float opacity, boolean isFinal) {
        TimelinePiPClip pipClip = (TimelinePiPClip) timelineUnit.getTimelineClip();
        // The shift has to be computed before setOpacity below, while getOpacity still returns the
        // old value; after it the difference would be zero. For example, going from 0.8 to 0.5
        // moves key frames at 1.0 and 0.6 to 0.7 and 0.3.
        if (pipClip.hasKeyframes(KeyframeTimeline.OPACITY)) {
            // Shift every opacity key frame by the same amount as the clip opacity
            float diff = opacity - pipClip.getOpacity();
            for (Effect2 keyFrameBase : pipClip.getKeyframes(KeyframeTimeline.OPACITY).values()) {
                KenBurnsParams keyFrame = (KenBurnsParams) keyFrameBase;
                keyFrame.setOpacity(keyFrame.getOpacity() + diff);
            }
        }
        pipClip.setOpacity(opacity);
        // Every mutator here calls syncEffectParams after setting clip values and before
        // compiling.
        pipClip.syncEffectParams();
        // Opacity needs only a refresh, not a recompile; isFinal decides whether the thumbnail is
        // refreshed.
        compile(false, isFinal, sceneIndex);
    }

    public void changeFlip(int sceneIndex, MovieEffectClip timelineUnit, int flip) {
        TimelinePiPClip pipClip = (TimelinePiPClip) timelineUnit.getTimelineClip();
        // The value is set on both the timeline unit and its clip; the flip handlers read it back
        // from the unit, so the two must agree.
        timelineUnit.setUserRotate(flip);
        pipClip.setUserRotate(flip);
        pipClip.syncEffectParams();
        compile(false, sceneIndex);
    }

    /** The commands' name for compile(needCompile, isFinal, sceneIndex). */
    public void updateScenePlayback(int sceneIndex, boolean needCompile, boolean isFinal) {
        compile(needCompile, isFinal, sceneIndex);
    }

    /**
     * The two-argument form always counts the change as final.
     */
    private void compile(boolean needCompile, int sceneIndex) {
        compile(needCompile, true, sceneIndex);
    }

    private void compile(boolean needCompile, boolean isFinal, int sceneIndex) {
        // needCompile chooses a full recompile of the scene; otherwise the player only refreshes
        // the current movie.
        if (needCompile) sceneProvider.getScenePlayer().refreshWithReCompile();
        else sceneProvider.getScenePlayer().refreshMovie();
        sceneProvider.getSceneEditor().markSceneDirty(sceneIndex, true);
        // The thumbnail refresh is skipped when the change is not final or targets a scene other
        // than the current one, for example an undo applied to a scene that is no longer on
        // screen. That scene is still marked dirty.
        if (isFinal && sceneIndex == sceneProvider.getCurrentSceneInfo().getSceneIndex())
            sceneProvider.updateCurrentThumbnail();
    }

    /**
     * The ElmeTo (enhance) switch: points the selected PiP at another file of the same picture
     * (the enhanced one when isPiP, else the original kept in the "origin" folder beside it), with
     * roi (left, top, right, bottom) as its region when given, marks whether the enhanced picture
     * is used and recompiles the scene.
     */
    public void replacePiPSource(String path, Boolean isPiP, float[] roi) {
        // Acts on the current scene's selected clip rather than on a passed unit, and does nothing
        // when none is selected or it is not a PiP clip.
        MovieEffectClip unit = sceneProvider.getCurrentSceneInfo().editor;
        if (unit == null || !(unit.getTimelineClip() instanceof TimelinePiPClip)) return;
        TimelinePiPClip pipClip = (TimelinePiPClip) unit.getTimelineClip();
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        pipClip.setFilePath(path);
        // A null roi, or one shorter than four values, leaves the clip's region as it was;
        // otherwise the same region is used for both ROIEffect arguments.
        if (roi != null && roi.length >= 4) {
            Cut.ROIEffect.ROI region = new Cut.ROIEffect.ROI(roi[0], roi[1], roi[2], roi[3]);
            pipClip.setRoi(new Cut.ROIEffect(region, region));
        }
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(unit, sceneIndex);
        // Boolean.TRUE.equals treats a null isPiP as false, so the enhanced-picture mark is
        // cleared.
        if (clipExtraInfo != null) clipExtraInfo.setPremiumElmeTo(Boolean.TRUE.equals(isPiP));
        pipClip.syncEffectParams();
        // Not recorded as a command: the scene is marked modified, recompiled and saved directly.
        sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        compile(true, sceneIndex);
        saveProject();
    }

    /** The deep link function that opened the tool ("objectRemoval"); null when the user did. */
    public String demoFunctionName;

    /**
     * Opens object removal on the PiP clip's picture over the full-height tool container, as the
     * cutout does; the picture it gives back replaces the clip's source.
     */
    public void onRemovalClicked(MovieEffectClip timelineUnit) {
        AppCompatActivity activity = activityProvider.getActivity();
        if (activity == null)
            return;
        // Unlike the cutout tool, only the current file is checked here; no original source path
        // is looked up.
        String mediaPath = ((TimelinePiPClip) timelineUnit.getTimelineClip()).getFilePath();
        if (!new File(mediaPath).exists()) {
            App.showToast(App.getResString(R.string.cannot_produce_movie_file_not_found, mediaPath));
            return;
        }
        // The flip state is passed as two booleans, and only the exact horizontal or vertical flip
        // type sets either one.
        int flip = timelineUnit.getUserRotate();
        // The whole picture is the region of interest.
        ObjectRemovalFragment fragment = ObjectRemovalFragment.Companion.newInstance(mediaPath,
                flip == Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType(),
                flip == Cut.UserRotation.USER_ROTATION_V_FLIP_0.getFlipType(),
                false, null, new float[]{0f, 0f, 1f, 1f});
        fragment.setSceneProvider(sceneProvider);
        fragment.setActivityProvider(activityProvider);
        ActivityVadEditBinding vadEditBinding = (ActivityVadEditBinding) activityProvider.getViewBinding();
        // Replaces the full-height container's content, animating in and out with the slide-up and
        // slide-down animations.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down)
                .replace(vadEditBinding.toolFragmentContainerViewFull.getId(), fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** Whether the PiP trim-and-move tool is open; PiPTrimListener clears it when the tool closes. */
    public boolean trimMoveShowing;

    /**
     * Moves the PiP one layer backward/frontward or to the back/front of its scene (PiP order
     * buttons); undoable, the scene is recompiled and saved after each way.
     */
    public void onOrderChanged(MovieEffectClip timelineUnit, ClipOrder order) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // The SceneEditor builds the actual layer move for the requested order.
        UndoRedoCommand zOrderCommand = sceneProvider.getSceneEditor().createZOrderCommand(sceneIndex, timelineUnit, order);
        // null when the clip is not found in the scene: nothing to move.
        if (zOrderCommand == null) return;
        // The wrapper adds a recompile and a save around the editor's command, in both do and
        // undo.
        UndoRedoCommand orderCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                zOrderCommand.doCommand();
                compile(true, sceneIndex);
                saveProject();
            }

            @Override
            public void undoCommand() {
                zOrderCommand.undoCommand();
                compile(true, sceneIndex);
                saveProject();
            }
        };
        // Applied once here, then registered for undo.
        orderCommand.doCommand();
        UndoRedoManager.instance.addCommand(orderCommand);
    }

    /** The PiP's color board: fills the clip with the color (PiPAttributeCommand's do and undo). */
    public void applyColorPattern(MovieEffectClip timelineUnit, int sceneIndex, int color) {
        // A new ColorPattern2 is set on each call. The scene is recompiled because a color fill
        // changes what is drawn for the clip; undo is handled by the caller's command.
        TimelinePiPClip pipClip = (TimelinePiPClip) timelineUnit.getTimelineClip();
        pipClip.setColorPattern(new ColorPattern2(color));
        pipClip.syncEffectParams();
        compile(true, sceneIndex);
    }
}
