/*
 * Handles an activity result by turning the SourceInfo in the intent into a new main clip for the
 * current scene. It applies that clip through an undoable command. applyIntentClip takes one of
 * three paths: a quick-start path for a one-scene blank project, a path that continues the
 * previous scene's source, and a general path that also records premium and color-board details.
 * Each path runs its command at once, registers it with UndoRedoManager, and tells the activity
 * which clip is selected when the activity implements SceneItemSelectedInterface.
 */
package app.pip;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import app.background.ClipMediaChecker;
import app.background.FontCategoryItem;
import app.background.FontStyleItem;
import app.background.MediaSourceItem;
import app.background.SourceInfo;
import app.background.TemplateRoiHelper;
import app.background.TextToolState;

public class ClipIntentHandler extends ActivityResultAction {
    public final int requestCode;
    /**
     * May be null; every read of an extra checks it first, except the crop hasExtra tests below.
     */
    public final Intent data;
    public final ToolListenerSceneProvider sceneProvider;
    public final ToolListenerActivityProvider activityProvider;

    public ClipIntentHandler(int requestCode,
                             @Nullable Intent data,
                             ToolListenerSceneProvider sceneProvider,
                             ToolListenerActivityProvider activityProvider) {
        this.requestCode = requestCode;
        this.data = data;
        this.sceneProvider = sceneProvider;
        this.activityProvider = activityProvider;
    }

    @Override
    public void run() {
        // Request code 2000 applies the clip with fromPremiumFn false and 2001 with true. Any
        // other code does nothing.
        switch (requestCode) {
            case 2000:
                applyIntentClip(false);
                break;
            case 2001:
                applyIntentClip(true);
                break;

        }

    }
    public void applyIntentClip(boolean fromPremiumFn) {
        // When the current scene has no main clip, or its main clip is not a VideoClip, the player
        // only seeks to that scene and nothing is replaced.
        if (sceneProvider != null &&
                sceneProvider.getCurrentSceneInfo() != null &&
                (sceneProvider.getCurrentSceneInfo().editor == null ||
                !(sceneProvider.getCurrentSceneInfo().editor.getTimelineClip() instanceof VideoClip))) {
            sceneProvider.getScenePlayer().seekToSceneMarker(sceneProvider.getCurrentSceneInfo().sceneIndex.get());
            return;
        }

        final SourceInfo sourceInfo =
                data != null ? (SourceInfo) data.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") : null;
        // A duration of 0 or less, or a missing SourceInfo, rules out the quick-start path.
        final boolean hasDuration = sourceInfo != null && sourceInfo.durationUs > 0;

        boolean isSingleVideo = false;
        boolean isFromQuickStart = false;
        if (null != sceneProvider && null != sceneProvider.getSceneEditor()) {
            isSingleVideo = sceneProvider.getSceneEditor().getSceneCount() == 1;
            isFromQuickStart = sceneProvider.getSceneEditor().projectItem != null
                    && sceneProvider.getSceneEditor().projectItem.isFromCreateBlank();
        }
        // Quick-start path: taken only for a project with exactly one scene that was created
        // blank, and a source with a positive duration. It replaces the main clip through
        // ClipApplyCommand rather than the commands of the general path.
        if (isSingleVideo && hasDuration && isFromQuickStart) {
            sceneProvider.getScenePlayer().seekToSceneMarker(sceneProvider.getCurrentSceneInfo().sceneIndex.get());
            final SourceInfo sInfo = data != null ? (SourceInfo) data.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") : null;
            if (null == sInfo) {
                return;
            }
            int sIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();

            // The length is capped at 15000000 us. A 20000000 us source gives 15000000, and an
            // 8000000 us source keeps 8000000.
            long newDurationUs = Math.min(15000000, sInfo.durationUs);
            long inTimeUs = data != null ? data.getLongExtra("com.torletro.vad.CLIP_TRIM_BEGIN", 0) : 0;
            // A missing crop extra becomes four zeros, so the ROI below can always be built, even
            // though it is only used when the extra exists.
            float[] cropBorder = data != null ? data.getFloatArrayExtra("com.torletro.vad.CLIP_CROP_BORD") : new float[4];
            if (cropBorder == null) {
                cropBorder = new float[4];
            }

            int width = sInfo.width;
            int height = sInfo.height;
            // For orientations that are not multiples of 180, width and height are swapped. A
            // 1920x1080 source with orientation 90 is stored as 1080x1920.
            if (sInfo.orientation % 180 != 0) {
                width = sInfo.height;
                height = sInfo.width;
            }
            Cut.ROIEffect.ROI roi = new Cut.ROIEffect.ROI(cropBorder[0], cropBorder[1],
                    cropBorder[2], cropBorder[3]);
            // An explicit crop becomes a ROIEffect with the same ROI at its start and end. Without
            // one, TemplateRoiHelper derives the ROI from the oriented size and the template
            // aspect ratio.
            Cut.ROIEffect newROIEffect = data.hasExtra("com.torletro.vad.CLIP_CROP_BORD") ? new Cut.ROIEffect(0, roi, roi)
                    : TemplateRoiHelper.roiForTarget(width, height, sceneProvider.getSceneEditor().projectItem.getTemplateAspectRatio());

            final MovieEffectClip origClip = sceneProvider.getCurrentSceneInfo().editor;
            // The new clip starts from a copy of the current one, so its other settings carry
            // over. A fresh clip gets a VideoClip with the default transition effect.
            MovieEffectClip newClip = origClip == null ? new MovieEffectClip() : origClip.copy();
            VideoClip newVideo = (VideoClip) newClip.getTimelineClip();
            if (newVideo == null) {
                TransitionEffect effect = new TransitionEffect(GLFXManager.getEffect("private_", "Default"));
                newVideo = new VideoClip(null, effect);
                newClip.setTimelineClip(newVideo);
            }
            newVideo.setFilePath(sInfo.path);
            newVideo.setInTimeUs(inTimeUs);
            newVideo.setOutTimeUs(inTimeUs + newDurationUs);
            newVideo.setOriginalDurationUs(sInfo.durationUs);
            newVideo.setOrientation(sInfo.orientation);
            newVideo.setMimeType(sInfo.mimeType);
            newVideo.setWidth(width);
            newVideo.setHeight(height);
            newVideo.setRoiEffect(newROIEffect);
            // The color pattern is cleared, so the picked file is shown instead of any color board
            // the copied clip had.
            newVideo.setColorPattern(null);

            newClip.setBeginUs(0);
            newClip.setEndUs(newDurationUs);
            newClip.setUserRotate(Cut.UserRotation.USER_ROTATION_0.getDegree());
            // origClip becomes the undo clip, so undoing puts the earlier main clip back. When
            // origClip is null, undo does nothing.
            UndoRedoCommand undoRedoCommand = new ClipApplyCommand(this, newClip, origClip, sIndex);
            undoRedoCommand.doCommand();

            // The command has already been executed, so it is registered for undo and redo only
            // after its first run.
            UndoRedoManager.instance.addCommand(undoRedoCommand);
            if (SceneItemSelectedInterface.class.isAssignableFrom(activityProvider.getActivity().getClass())) {
                ((SceneItemSelectedInterface) activityProvider.getActivity())
                        .itemInSceneSelected(newClip, -1);
            }
            return;

        }
        // Both the continuation path and the general path need a SourceInfo; without one, nothing
        // happens.
        final SourceInfo sInfo = data != null ? (SourceInfo) data.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") : null;
        if (null == sInfo) {
            return;
        }
        sceneProvider.getScenePlayer().seekToSceneMarker(sceneProvider.getCurrentSceneInfo().sceneIndex.get());

        // Continuation path: taken for a source with no file path that is not a color board, when
        // an earlier scene exists. The new clip takes the previous scene's file and continues from
        // where that scene's trim ends.
        if (!sInfo.isColorBoard && sInfo.path == null && sceneProvider.getCurrentSceneInfo().sceneIndex.get() > 0) {
            MovieEffectClip prevClip = sceneProvider.getSceneEditor().buildSceneItem(sceneProvider.getCurrentSceneInfo().sceneIndex.get() - 1, true, true).getMainItem();
            final MovieEffectClip origClip = sceneProvider.getCurrentSceneInfo().editor;
            // Scene duration is read from the player before any replacement, so the new clip keeps
            // the scene's current length.
            final long sceneDuration = sceneProvider.getScenePlayer().getSceneDuration(sceneProvider.getCurrentSceneInfo().sceneIndex.get());
            int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
            // skipTrimFrameAtEnd is true, so the trim starts at the previous clip's out-time.
            MovieEffectClip newClip = buildReplacementClip(prevClip, index, sceneDuration, true);
            final UndoRedoCommand undoRedoCommand = new PanZoomCommand(this, newClip, index, origClip);
            undoRedoCommand.doCommand();

            UndoRedoManager.instance.addCommand(undoRedoCommand);
            if (activityProvider.getActivity() instanceof SceneItemSelectedInterface) {
                ((SceneItemSelectedInterface) activityProvider.getActivity())
                        .itemInSceneSelected(newClip, -1);
            }

        } else {
            int sIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
            long origSceneDuration = sceneProvider.getScenePlayer().getSceneDuration(sceneProvider.getCurrentSceneInfo().sceneIndex.get());
            // Trim begin defaults to 0 and the crop to the centre crop of the project's ratio when
            // the extras are absent.
            long inTimeUs = data != null ? data.getLongExtra("com.torletro.vad.CLIP_TRIM_BEGIN", 0) : 0;
            float[] cropBorder = data != null ? data.getFloatArrayExtra("com.torletro.vad.CLIP_CROP_BORD") : new float[4];

            // Read here but not used further in this path.
            boolean fromRemoval = data != null && data.getBooleanExtra("com.torletro.vad.CLIP_FROM_REMOVAL", false);
            if (cropBorder == null) {
                cropBorder = new float[4];
            }

            int width = sInfo.width;
            int height = sInfo.height;
            if (sInfo.orientation % 180 != 0) {
                width= sInfo.height;
                height= sInfo.width;
            }
            Cut.ROIEffect.ROI roi = new Cut.ROIEffect.ROI(cropBorder[0], cropBorder[1],
                    cropBorder[2], cropBorder[3]);
            Cut.ROIEffect newROIEffect = data.hasExtra("com.torletro.vad.CLIP_CROP_BORD") ? new Cut.ROIEffect(0, roi, roi)
                    : TemplateRoiHelper.roiForTarget(width, height, sceneProvider.getSceneEditor().projectItem.getTemplateAspectRatio());

            // newClip is an untouched copy of the current clip that is handed to the command as it
            // is. All edits go into destClip, a second copy.
            final MovieEffectClip origClip = sceneProvider.getCurrentSceneInfo().editor;
            MovieEffectClip newClip = origClip != null ? origClip.copy() : new MovieEffectClip();
            MovieEffectClip destClip = newClip == null ? new MovieEffectClip() : newClip.copy();
            VideoClip newVideo = (VideoClip) destClip.getTimelineClip();
            if (newVideo == null) {
                TransitionEffect effect = new TransitionEffect(GLFXManager.getEffect("private_", "Default"));
                newVideo = new VideoClip(null, effect);
                destClip.setTimelineClip(newVideo);
            }
            newVideo.setFilePath(sInfo.path);
            newVideo.setInTimeUs(inTimeUs);
            // The trim keeps the scene's current duration. For in-time 1000000 and a 5000000 us
            // scene, the out-time becomes 6000000.
            newVideo.setOutTimeUs(inTimeUs + origSceneDuration);
            newVideo.setOriginalDurationUs(sInfo.durationUs);
            newVideo.setOrientation(sInfo.orientation);
            newVideo.setMimeType(sInfo.mimeType);
            newVideo.setWidth(width);
            newVideo.setHeight(height);
            newVideo.setRoiEffect(newROIEffect);
            newVideo.setColorPattern(null);

            destClip.setBeginUs(0);
            destClip.setEndUs(origSceneDuration);
            destClip.setUserRotate(Cut.UserRotation.USER_ROTATION_0.getDegree());
            // A color-board source must be a TextToolState, or the cast fails. Its color fills a
            // ColorPattern2.
            if(sInfo.isColorBoard){
                TextToolState colorBoardInfo =(TextToolState)sInfo;
                ColorPattern2 pattern = new ColorPattern2(colorBoardInfo.textToolViewModel.color);
                // Match the color board to the project's aspect ratio
                switch (sceneProvider.getSceneEditor().projectItem.getAspectRatio()) {
                    case 0:
                        pattern.setAspectRatioWidth(16);
                        pattern.setAspectRatioHeight(9);
                        break;
                    case 2:
                        pattern.setAspectRatioWidth(9);
                        pattern.setAspectRatioHeight(16);
                        break;
                    case 4:
                        pattern.setAspectRatioWidth(1);
                        pattern.setAspectRatioHeight(1);
                        break;
                }


                // The color board replaces the media, so the crop, color preset and speech
                // enhancement carried over from the copied clip are cleared. Aspect ratios other
                // than 0, 2 and 4 leave the pattern's ratio as ColorPattern2 creates it.
                newVideo.setColorPattern(pattern);
                newVideo.setRoiEffect(null);
                newVideo.setColorPresetEffect(null);
                newVideo.setSpeechEnhanceStrengthValue(0);
                // The palette flag and default color are written straight to the scene's current
                // extra info, outside the command, when that info exists.
                ClipExtraInfo clipExtraInfo =
                        sceneProvider.getSceneEditor().projectItem.getClipExtraInfo(sIndex, 0, 0);
                if (clipExtraInfo != null) {
                    clipExtraInfo.setColorPalette(colorBoardInfo.hasChanged);
                    clipExtraInfo.setColorBoardDefaultColor(colorBoardInfo.textToolViewModel.color);
                }
            }

            // skipTrimFrameAtEnd is false, so the edited trim of destClip is kept unless it runs
            // past the source's end.
            MovieEffectClip replacedClip = buildReplacementClip(destClip, sIndex, origSceneDuration, false);
            // The scene's extra info before the change, handed to the command next to the new one.
            final ClipExtraInfo origInfo =
                    sceneProvider.getSceneEditor().projectItem.getClipExtraInfo(sIndex, 0, 0);
            ClipExtraInfo extraInfo = new ClipExtraInfo();
            // Without fromPremiumFn, only the removal flag can be set, and only for a
            // MediaSourceItem.
            extraInfo.setPremiumRemoval(sInfo instanceof MediaSourceItem ? true : false);
            // With fromPremiumFn and earlier info, each premium flag is set by the source type or
            // else carried over. A FontStyleItem sets setPremiumElmeTo, and a FontCategoryItem
            // always clears it.
            if (fromPremiumFn && origInfo != null) {
                extraInfo.setPremiumRemoval(sInfo instanceof MediaSourceItem ? true : origInfo.isPremiumRemoval());
                extraInfo.setPremiumElmeTo(sInfo instanceof FontStyleItem ? true : origInfo.isPremiumElmeTo());
                if (sInfo instanceof FontCategoryItem) {
                    extraInfo.setPremiumElmeTo(false);
                }
            }
            // The style GUID is always cleared, and the new source path is recorded.
            extraInfo.setStyleGuid(null);
            extraInfo.setSourceFilePath(sInfo.path);
            UndoRedoCommand undoRedoCommand = new ClipExtraInfoCommand(this, replacedClip, sIndex, extraInfo, newClip, origInfo);
            undoRedoCommand.doCommand();

            UndoRedoManager.instance.addCommand(undoRedoCommand);
            if(activityProvider.getActivity() instanceof SceneItemSelectedInterface) {
                ((SceneItemSelectedInterface)activityProvider.getActivity())
                        .itemInSceneSelected(replacedClip, -1);
            }

        }

    }
    /**
     * Applies a clip to a scene and then refreshes what depends on it. The steps run in this
     * order: replace the main item, mark the scene modified, select the clip, refresh the player,
     * recheck the video clips, and update the premium indicator.
     */
    public static void refreshScene(ClipIntentHandler owner, MovieEffectClip clip, int index , boolean isFromOtherVideo) {
        owner.sceneProvider.getSceneEditor().replaceSceneMainItem(clip, index, isFromOtherVideo);
        owner.sceneProvider.getSceneEditor().setSceneModified(index);
        owner.sceneProvider.getCurrentSceneInfo().setSelectedClip(clip);
        owner.sceneProvider.getScenePlayer().refreshMovie();
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkVideoClips();
        owner.activityProvider.updatePremiumContentUsedView();
    }
    /**
     * Builds a copy of the scene's current main item that takes its media, trim, crop and color
     * from aClip and lasts durationUs. Both aClip's timeline clip and the scene's main item must
     * be VideoClips, or the casts fail.
     */
    public MovieEffectClip buildReplacementClip(MovieEffectClip aClip, int sceneIndex,
                                     long durationUs,
                                     boolean skipTrimFrameAtEnd) {
        VideoClip sClip = (VideoClip) aClip.getTimelineClip();

        final MovieEffectClip prevClip =
                sceneProvider.getSceneEditor().buildSceneItem(sceneIndex,
                        true, true).getMainItem();
        final MovieEffectClip copyClip = prevClip.copy();
        VideoClip subVideo = (VideoClip) copyClip.getTimelineClip();
        final long originalDuration = sClip.getOriginalDurationUs();
        // Example with skipTrimFrameAtEnd true: aClip's out-time is 4000000 and durationUs is
        // 3000000, so the trim is 4000000 to 7000000. With it false, aClip's own trim is kept.
        long inTimeUs = skipTrimFrameAtEnd ? sClip.getOutTimeUs() : sClip.getInTimeUs();
        long outTimeUs = sClip.getOutTimeUs() + (skipTrimFrameAtEnd ? durationUs : 0L);
        // With an original duration of 6000000, that 7000000 out-time resets the trim to 0 through
        // 3000000.
        if (outTimeUs > originalDuration) {
            // Past the end of the source: start over from its beginning
            inTimeUs = 0L;
            outTimeUs = durationUs;
        }
        subVideo.setFilePath(sClip.getFilePath());
        subVideo.setInTimeUs(inTimeUs);
        subVideo.setOutTimeUs(outTimeUs);
        subVideo.setOriginalDurationUs(sClip.getOriginalDurationUs());
        subVideo.setOrientation(sClip.getOrientation());
        subVideo.setMimeType(sClip.getMimeType());
        subVideo.setWidth(sClip.getWidth());
        subVideo.setHeight(sClip.getHeight());
        subVideo.setRoiEffect(sClip.getRoi());
        subVideo.setColorPattern(sClip.getColorPattern());
        subVideo.setColorPresetEffect(sClip.getColorPreset());
        subVideo.setColorDegree(sClip.getColorDegree());
        // The clip is placed from 0 to durationUs, so its timeline length matches the scene length
        // passed in.
        copyClip.setBeginUs(0L);
        copyClip.setEndUs(durationUs);
        copyClip.setUserRotate(aClip.getUserRotate());
        return copyClip;
    }
}
