/*
 * Handles the add tool bar's actions on the scene being edited: adding text, images and stickers,
 * and several entries handed to the listener in app.editing.commands. Adding text builds a title
 * clip from the scene's template, from the color board title, or from plain defaults, maps its
 * colors to the project palette, and inserts it as a sub item of the current scene. It then
 * recompiles the player, saves the project, and registers an undo/redo command that removes or
 * re-adds that same clip. Image and sticker actions first check the scene's sub item cap, then
 * open a picker activity or the sticker tool fragment.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Size;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KeyframeTimeline;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.flurry.FlurryAgentUtils;
import com.torletro.videoaddesigner.flurry.FlurryEvents;
import com.torletro.videoaddesigner.flurry.FlurryValues;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import app.titletag.Clip;
import app.titletag.TitleTag;
import app.titletag.Track2;
import com.torletro.videoaddesigner.toolfragment.ToolFragmentManager;
import com.torletro.videoaddesigner.toolfragment.addtool.AddToolFragment;
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import app.background.CrashReporter;
import app.background.FontManager;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Add Text / Add Picture-In-Picture / Add Sticker
 */

public class AddToolListenerImp implements AddToolFragment.AddToolListener
{
    /**
     * Size given to new plain titles and to the color board title; the units are whatever
     * TextClip.setFontSize takes.
     */
    private static final float DEFAULT_FONT_SIZE = 0.1f;

    /**
     * Gives access to the host activity, the tool fragment commit and the request code used for
     * the image picker result.
     */
    private ToolListenerActivityProvider activityProvider;
    /**
     * Source of the current scene index, the scene editor, the scene player and the scene view
     * size that each action reads.
     */
    private ToolListenerSceneProvider sceneProvider;

    public AddToolListenerImp(ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider, ToolListenerSceneProvider sceneProvider)
    {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    @Override
    public void onAddTextClicked()
    {
        FlurryAgentUtils.logTapButton(FlurryEvents.EditMenu, FlurryValues.GLOBAL_ADD_TEXT);
        sceneProvider.stopScenePlaying();
        final int currentSceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIndex, false, false);

        // The scene item may be missing at this index; log it for diagnosis
        if (sceneItem == null)
        {
            CrashReporter.logMessage("currentSceneIndex = " + currentSceneIndex);
            CrashReporter.recordException(new Exception("GlobalToolListenerImp:onAddTextClicked -> sceneItem null"));
            App.showToast("Fail to add text, please try again or reload project.");
            return;
        }

        // Sub items already in the scene are counted against MovieEdit.pipCount, so a scene
        // already holding that many objects is refused with a toast and nothing is added.
        int subItemCount = sceneItem.getSubItemIndexSet().size();
        if (subItemCount >= MovieEdit.pipCount)
        {
            App.showToast(R.string.global_tool_object_exceeded);
            return;
        }

        String titleText = App.appResources().getString(R.string.tap_to_edit);
        // Picks the title source: a scene from the template (index above -1) takes that scene's
        // subtitle unit for the project aspect ratio, a color pattern background takes the color
        // board title, and anything else leaves this null for the plain default below.
        MovieEffectClip timelineUnit = null;
        ProjectItem project = sceneProvider.getSceneEditor().projectItem;
        APPTemplateParser.AspectRatio aspectRatio = project.getTemplateAspectRatio();
        // The scene length becomes the out time, so a new title spans the whole scene from 0 to
        // this duration.
        long sceneDuration = sceneProvider.getScenePlayer().getSceneDuration(currentSceneIndex);
        VideoClip mainVideoClip = (VideoClip) sceneItem.getMainItem().getTimelineClip();
        int aSceneIndex = sceneItem.getOriginalTemplateIndex();

        if (aSceneIndex > -1)
        {
            timelineUnit = project.getAPPTemplateParser().getSubtitleTimelineUnit(aspectRatio, aSceneIndex);
        }
        else if (mainVideoClip != null && mainVideoClip.isColorPattern())
        {
            timelineUnit = project.getAPPTemplateParser().getColorboardTitleTimelineUnit();
        }

        if (timelineUnit == null)
        {
            // Not a color board bg nor built-in bg
            TextClip timelineTitleClip = new TextClip("Title", "Default", GLFXManager.getEffect("Title", "Default"));
            timelineTitleClip.setText(titleText);
            // Defaults used when no template title is found: style 0, the new clip's own face
            // color, and a fallback FontItem built from the app context.
            int fontStyle = 0;
            int color = timelineTitleClip.getFaceColor();
            FontItem fontEntry = null;
            try
            {
                // Walks the template's tracks for the scene's motion graphics titles; style and
                // color are overwritten for each title visited, and the walk stops at the first
                // title whose font name resolves. If no font resolves, the last visited title's
                // style and color stay, with the fallback font.
                templateLoop:
                for (Track2 trackTag : project.getAPPTemplateParser()
                        .loadTemplate(project.getAPPTemplateParser().loadTemplatePreset(), aspectRatio)
                        .sceneList.get(aSceneIndex).trackList)
                {
                    for (Clip clipTag : trackTag.clipList)
                    {
                        if (clipTag.isMotionGraphicsTitle())
                        {
                            for (TitleTag titleTag : clipTag.titles)
                            {
                                String fontName = titleTag.getFontName();
                                boolean bold = titleTag.bold;
                                boolean italic = titleTag.italic;
                                fontEntry = FontManager.FontManagerHolder.instance.getFont(fontName);

                                // Bold counts as 1 and italic as 2, so bold plus italic gives 3,
                                // bold alone 1, italic alone 2.
                                if (bold && italic)
                                {
                                    fontStyle = 3;
                                }
                                else if (bold)
                                {
                                    fontStyle = 1;
                                }
                                else if (italic)
                                {
                                    fontStyle = 2;
                                }
                                else
                                {
                                    fontStyle = 0;
                                }

                                color = APPTemplateParser.parseColor(titleTag.color);
                                if (fontEntry != null)
                                {
                                    break templateLoop;
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ignored)
            {
            }

            if (null == fontEntry)
            {
                fontEntry = new FontItem(App.getContext());
            }
            timelineTitleClip.setFontPath(fontEntry.fontPath);
            timelineTitleClip.setFontFamily(fontEntry.fontId);
            timelineTitleClip.setTypeface(fontEntry.typeface);
            timelineTitleClip.setFontSize(DEFAULT_FONT_SIZE);
            timelineTitleClip.setFontStyle(fontStyle);
            timelineTitleClip.setFaceColor(color);
            timelineTitleClip.setInTimeUs(0L);
            timelineTitleClip.setOutTimeUs(sceneDuration);
            // Wraps the new title in a valid effect unit whose begin and end match the clip's 0 to
            // sceneDuration span.
            timelineUnit = new MovieEffectClip();
            timelineUnit.setValid(true);
            timelineUnit.setTimelineClip(timelineTitleClip);
            timelineUnit.setBeginUs(0L);
            timelineUnit.setEndUs(sceneDuration);
        }
        else if (aSceneIndex > -1)
        {
            TextClip timelineTitleClip = (TextClip) timelineUnit.getTimelineClip();
            timelineTitleClip.setBaseSize(-1, -1);
            if (timelineTitleClip.hasKeyframeTrack(KeyframeTimeline.TRANSFORM))
            {
                resizeTitleClipKeyFramesToCenter(timelineTitleClip, titleText);
            }
            else
            {
                timelineTitleClip.setText(titleText);
                // Only the center point changes to 0.5, 0.5; width, height, alignment and rotation
                // are carried over from the current coordinates.
                timelineTitleClip.setCoordinates(0.5f, 0.5f,
                        timelineTitleClip.getCoordinates().width,
                        timelineTitleClip.getCoordinates().height,
                        timelineTitleClip.getCoordinates().horizontalAlign,
                        timelineTitleClip.getCoordinates().verticalAlign,
                        timelineTitleClip.getCoordinates().rotateAngle);
            }
        }
        else if (mainVideoClip.isColorPattern())
        {
            TextClip timelineTitleClip = (TextClip) timelineUnit.getTimelineClip();
            timelineTitleClip.setText(titleText);
            timelineTitleClip.setFontSize(DEFAULT_FONT_SIZE);
            timelineTitleClip.setInTimeUs(0L);
            timelineTitleClip.setOutTimeUs(sceneDuration);
            timelineUnit.setBeginUs(0L);
            timelineUnit.setEndUs(sceneDuration);
        }

        final ExtraProjectInfo.ClipExtraInfo extraInfo = new ExtraProjectInfo.ClipExtraInfo();
        extraInfo.setEditable(true);
        ArrayList<String> textList = new ArrayList<>();
        textList.add(titleText);
        extraInfo.setDefaultText(textList);
        // The default color is recorded before palette mapping, so the extra info keeps the source
        // color while the clip shows the mapped one.
        int titleDefaultColor = ((TextClip) timelineUnit.getTimelineClip()).getFaceColor();
        extraInfo.setTitleDefaultColor(titleDefaultColor);
        final MovieEffectClip finalUnit;

        TextClip titleClip = (TextClip) timelineUnit.getTimelineClip();
        int fontColor = titleClip.getFaceColor();
        fontColor = sceneProvider.getSceneEditor().mapToPaletteColor(fontColor);
        titleClip.setFaceColor(fontColor);

        List<Integer> defaultColors = extraInfo.getBackdropDefaultColors();
        // Backdrop defaults are captured only when the backdrop is on and none were stored yet,
        // before any palette recoloring changes them.
        if (titleClip.isBackdropEnabled() && defaultColors.isEmpty())
        {
            extraInfo.setBackdropDefaultColors(
                    titleClip.getBackdropColorCount(),
                    titleClip.getBackdropFirstColor(),
                    titleClip.getBackdropSecondColor(),
                    titleClip.getBackdropOpacity()
            );

            // With a project palette, the backdrop's first color is mapped and used for both
            // gradient colors.
            if (sceneProvider.getSceneEditor().projectItem.getPaletteColors() != null)
            {
                int backDropColor1 = titleClip.getBackdropFirstColor();
                int mappedColor = sceneProvider.getSceneEditor().mapToPaletteColor(backDropColor1);
                titleClip.setBackDropColorByGradType(
                        mappedColor,
                        mappedColor,
                        1,
                        7
                );
            }
        }

        // A return of -1 means the insert failed; only on success is the scene marked modified,
        // recompiled and the new unit reported as selected.
        if (sceneProvider.getSceneEditor().addSubItem(currentSceneIndex, timelineUnit, extraInfo, null, true) != -1)
        {
            sceneProvider.getSceneEditor().setSceneModified(currentSceneIndex);
            compile(true, currentSceneIndex);
            // The selection callback is sent only when the host activity implements
            // SceneItemSelectedInterface.
            if (SceneItemSelectedInterface.class.isAssignableFrom(activityProvider.getActivity().getClass()))
            {
                ((SceneItemSelectedInterface) activityProvider.getActivity()).itemInSceneSelected(timelineUnit, -1);
            }
        }
        // Saving and registering the undo command follow whether or not the insert succeeded.
        saveProject();
        finalUnit = timelineUnit;
        // Both directions act on the same unit and extra info captured here: redo inserts it
        // again, undo removes it, and each marks the scene modified and saves.
        UndoRedoCommand addTextUndoRedo = new UndoRedoCommand()
        {
            @Override
            public void doCommand()
            {
                redoAddText(finalUnit, extraInfo, currentSceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(currentSceneIndex);
                saveProject();
            }

            @Override
            public void undoCommand()
            {
                undoDeleteText(finalUnit, currentSceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(currentSceneIndex);
                saveProject();
            }
        };
        UndoRedoManager.instance.addCommand(addTextUndoRedo);
    }

    /**
     * Re-inserts a removed unit starting at time 0 while keeping its length; on failure the
     * original times are restored. Example: a unit moved to 2 s to 5 s is re-added as 0 s to 3 s.
     */
    private void redoAddText(MovieEffectClip timelineUnit, ExtraProjectInfo.ClipExtraInfo extraInfo, int currentSceneIndex)
    {
        long duration = timelineUnit.getDurationUs();
        long beginTime = timelineUnit.getBeginUs();
        long endTime = timelineUnit.getEndUs();
        timelineUnit.setBeginUs(0L);
        timelineUnit.setEndUs(duration);
        if (sceneProvider.getSceneEditor().addSubItem(currentSceneIndex, timelineUnit, extraInfo, null, true) > -1)
        {
            compile(true, currentSceneIndex);
        }
        else
        {
            timelineUnit.setBeginUs(beginTime);
            timelineUnit.setEndUs(endTime);
        }
    }

    /**
     * With isReCompile the player rebuilds through refreshWithReCompile, otherwise it only
     * refreshes; in both cases the scene is marked dirty and the current thumbnail is redrawn.
     * Every caller here passes true.
     */
    private void compile(boolean isReCompile, int currentSceneIndex)
    {
        if (isReCompile)
        {
            sceneProvider.getScenePlayer().refreshWithReCompile();
        }
        else
        {
            sceneProvider.getScenePlayer().refreshMovie();
        }
        sceneProvider.getSceneEditor().markSceneDirty(currentSceneIndex, true);

        sceneProvider.updateCurrentThumbnail();
    }

    /**
     * Removes the unit from the scene and recompiles only when removeSubItem reports an index
     * above -1.
     */
    private void undoDeleteText(final MovieEffectClip timelineUnit, int currentSceneIndex)
    {
        if (sceneProvider.getSceneEditor().removeSubItem(timelineUnit, currentSceneIndex) > -1)
        {
            compile(true, currentSceneIndex);
        }
    }

    /**
     * Writes the scene editor's project through ProjectManager with the host activity.
     */
    private void saveProject()
    {
        ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
    }

    @Override
    public void onAddImageClicked()
    {
        // Same stop, lookup and cap check as adding text, so a full scene never opens the picker.
        sceneProvider.stopScenePlaying();
        final int currentSceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIndex, false, false);
        if (sceneItem == null)
        {
            App.showToast("Fail to add image, please try again or reload project.");
            return;
        }
        int subItemCount = sceneItem.getSubItemIndexSet().size();
        if (subItemCount >= MovieEdit.pipCount)
        {
            App.showToast(R.string.global_tool_object_exceeded);
            return;
        }

        // The picked images come back through the host activity's result under
        // getAddPipRequestCode; the extras pass the image mode and the scene's cap and current
        // count.
        Intent intent = new Intent(activityProvider.getActivity(), ClipSelectionActivity.class);
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Image);
        // The scene's free tracks: with room for more than one, the picker takes several.
        intent.putExtra("com.torletro.vad.MAX_SCENE_PIP_COUNT", MovieEdit.pipCount);
        intent.putExtra("com.torletro.vad.CURRENT_SCENE_PIP_COUNT", subItemCount);
        activityProvider.getActivity().startActivityForResult(intent, activityProvider.getAddPipRequestCode());
    }

    /** A video over the scene is picked as the add tool bar's own listener picks it (its video limit first). */
    @Override
    public void onAddVideoClicked()
    {
        new app.editing.commands.AddToolListenerImpl(activityProvider, sceneProvider).onAddVideoClicked();
    }

    /** The text styles (the text template list) open as the add tool bar's own listener opens them for its text. */
    @Override
    public void onAddTextStyleClicked()
    {
        new app.editing.commands.AddToolListenerImpl(activityProvider, sceneProvider).onAddTextClicked();
    }

    /** The AI image and AI sticker screens open as the add menu's deep link opens them. */
    @Override
    public void onAddAIImageClicked()
    {
        new app.editing.commands.AddToolListenerImpl(activityProvider, sceneProvider).onAddAIImageClicked();
    }

    /**
     * Handed to the listener in app.editing.commands, built from the same providers.
     */
    @Override
    public void onAddZaltaVikClicked()
    {
        new app.editing.commands.AddToolListenerImpl(activityProvider, sceneProvider).onAddZaltaVikClicked();
    }

    @Override
    public void onAddStickerClicked()
    {
        // Same stop, lookup and cap check as the other add actions before the sticker tool opens.
        sceneProvider.stopScenePlaying();
        final int currentSceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIndex, false, false);
        if (sceneItem == null)
        {
            App.showToast("Fail to add sticker, please try again or reload project.");
            return;
        }
        int subItemCount = sceneItem.getSubItemIndexSet().size();
        if (subItemCount >= MovieEdit.pipCount)
        {
            App.showToast(R.string.global_tool_object_exceeded);
            return;
        }

        final StickerFragment stickerFragment = ToolFragmentManager.getAddStickerFragment();

        // The sticker fragment gets a fresh StickerToolListenerImp bound to these providers before
        // it is committed.
        stickerFragment.toolListener = new StickerToolListenerImp(sceneProvider, activityProvider);
        activityProvider.commitToolFragment(stickerFragment, true, activityProvider.getActivity());
    }

    /**
     * Changes the text while keeping the animated title centered: text bounds are measured before
     * and after the change, and every transform keyframe is scaled by their ratio and shifted so
     * the keyframe nearest the marker lands at 0.5, 0.5.
     */
    private void resizeTitleClipKeyFramesToCenter(TextClip timelineTitleClip, String text)
    {
        Size sceneSize = sceneProvider.getSceneViewItemSize();
        Rect beforeTextBounds = TitleUtil.calculateTextBoundsRect(timelineTitleClip, sceneSize.getWidth(), sceneSize.getHeight(), timelineTitleClip.getFontSize());
        if (text != null)
        {
            timelineTitleClip.setText(text);
        }
        Rect afterTextBounds = TitleUtil.calculateTextBoundsRect(timelineTitleClip, sceneSize.getWidth(), sceneSize.getHeight(), timelineTitleClip.getFontSize());
        // Example: bounds 200 wide before and 100 after give 0.5, so each keyframe's horizontal
        // scale halves.
        float scaleRateWidth = (float) afterTextBounds.width() / beforeTextBounds.width();
        float scaleRateHeight = (float) afterTextBounds.height() / beforeTextBounds.height();
        float markerTimeProgress = sceneProvider.getSceneEditor().getMarkerTimeProgress(sceneProvider.getCurrentSceneInfo().getSceneIndex());
        // Keyframe positions are compared with the scene's marker progress; the smallest distance
        // wins, and on a tie the earlier keyframe is kept.
        float absProgressDistance = Float.MAX_VALUE;
        TransformKeyframe nearestKeyFrame = null;
        for (Effect2 keyFrameBase : timelineTitleClip.getKeyframeTrack(KeyframeTimeline.TRANSFORM))
        {
            TransformKeyframe keyFrame = (TransformKeyframe) keyFrameBase;
            float currentProgressDistance = Math.abs(markerTimeProgress - keyFrame.getPosition());
            if (currentProgressDistance < absProgressDistance)
            {
                absProgressDistance = currentProgressDistance;
                nearestKeyFrame = keyFrame;
            }
        }
        // Example: a nearest keyframe at x 0.3 gives 0.2, so a keyframe at 0.7 moves to 0.9; with
        // no keyframes both shifts are 0.
        float translationX = nearestKeyFrame != null ? 0.5f - nearestKeyFrame.getPositionX().floatValue() : 0.0f;
        float translationY = nearestKeyFrame != null ? 0.5f - nearestKeyFrame.getPositionY() : 0.0f;
        // The same shift goes to every keyframe, so the motion path keeps its shape while moving
        // as a whole.
        for (Effect2 keyFrameBase : timelineTitleClip.getKeyframeTrack(KeyframeTimeline.TRANSFORM))
        {
            TransformKeyframe keyFrame = (TransformKeyframe) keyFrameBase;
            keyFrame.setPosition(keyFrame.getPositionX() + translationX, keyFrame.getPositionY() + translationY);
            keyFrame.setScale(keyFrame.getScaleX() * scaleRateWidth, keyFrame.getScaleY() * scaleRateHeight);
        }

        // Applies the changed keyframes to the title's own data after all of them are edited.
        timelineTitleClip.syncTitleData();

    }
}
