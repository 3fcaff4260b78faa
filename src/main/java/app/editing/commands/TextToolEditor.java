/*
 * Handles the text tool's editing callbacks for the text clips of the current scene. Each change
 * is either recorded as an undo command or, for slider and drag steps still in progress, written
 * straight onto the TextClip. Recorded edits build a command from the new and old values, run it
 * with doCommand and then add it to UndoRedoManager. Live steps call the apply methods, which
 * change the clip, call syncTitleData and end in refreshScene. A resize gesture shares state
 * across calls: applyScale records a base highlight, text bounds and offset on its first call and
 * clears them on a refreshing call or when the gesture commits. Two player notifiers are
 * registered with ScenePlayer, and onDestroy must be called to remove them.
 */
package app.editing.commands;


import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Size;
import android.util.SizeF;
import android.view.ViewParent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cesar.title.TitleData;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.textool.TextAnimationToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.ui.widget.ClipRegionChecker;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import app.background.ActivityWindowHelper;
import app.background.FontManager;
import app.background.PremiumFlags;
import app.background.RectFloat;
import app.background.TextMeasure;
import app.background.VideoTemplate;
import editpanels.FragmentHelper;
import app.preview.ItemPreviewFragment;
import app.pip.ClipOrder;
import app.pip.SceneEditor;
import app.thumbnail.ScenePositionState;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;

/**
 * The static helpers createImageClip and copyAssetToFile inherited from PreviewImages are used by
 * onPreviewText to put a background image behind a previewed title.
 */
public class TextToolEditor extends PreviewImages implements TextToolFragment.TextToolListener, TextDraggableFragment.TextDraggableListener {
    /**
     * Provides the hosting activity, the snackbar anchor view and the premium-content view update;
     * several handlers dereference it without a null check.
     */
    public final ToolListenerActivityProvider activityProvider;
    /**
     * Provides the scene editor, the scene player, the highlight box controller, the current scene
     * info and the scene view item size that every apply method measures against.
     */
    public final ToolListenerSceneProvider sceneProvider;
    /**
     * offsetX/offsetY are NaN while no resize gesture is running. The first applyScale call of a
     * gesture sees NaN and records the base state. A refreshing applyScale (the gesture's end, an
     * undo or a redo) and onSizeChanged set them back to NaN, so the next gesture measures again.
     */
    public float offsetX = Float.NaN;
    /**
     * Set by applyScale as the stored clip center minus the highlight center, in view pixels: with
     * item width 1000, highlight left 400 and width 200 (center 500) and stored x 0.52, offsetX =
     * 520 - 500 = 20.
     */
    public float offsetY = Float.NaN;
    /**
     * Cleared together with mergePending before a change is recorded, and set to true only after
     * the command has been added to UndoRedoManager.
     */
    public boolean mergeReady;
    /**
     * Read right after the command is added; when it is true at that point,
     * UndoRedoManager.mergeLastCommands(true) is called.
     */
    public boolean mergePending;
    /**
     * True while live resize steps arrive. The first live step after a commit sees false and
     * clears both merge flags, so each gesture starts with fresh merge state.
     */
    public boolean sizing;
    /**
     * Ratio of the highlight box to the measured text bounds, captured at gesture start and
     * applied to every later measurement. Example: highlight 220 wide and base text 200 wide gives
     * scaleX 1.1, so text measuring 300 gets a 330-wide highlight.
     */
    public float scaleX = 1, scaleY = 1;
    /**
     * Highlight box copied at gesture start; its center is the anchor that every resize step
     * re-centers the new box on.
     */
    public RectFloat selectedHighlight;
    /**
     * Text bounds measured at the clip's font size when the gesture began; applyScale divides the
     * new bounds by it to get scaleNewX and scaleNewY.
     */
    public Rect baseRect;
    /**
     * Registered in the constructor. Only its error callback reacts; every other callback is
     * empty.
     */
    public final PlayerStatusNotifier errorNotifier = new PlayerStatusNotifier() {
        @Override
        public void onError(int errorCode) {
            // Only the title-rendering error code leaves the tool; any other error code is
            // ignored.
            if (errorCode == ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING.code) {
                // Back navigation is posted to the main thread because Android UI calls must run
                // there.
                App.runOnMainThread(() -> {
                    activityProvider.getActivity().onBackPressed();
                });
            }
        }

        @Override
        public void onPrepared() {}

        @Override
        public void onPreparing(int state) {}

        @Override
        public void pauseFinished() {}

        @Override
        public void seekFinished(long position) {}

        @Override
        public void snapshotFinished() {}

        @Override
        public void surfaceTextureAvailable(ViewParent parent) {}

        @Override
        public void surfaceTextureDestroyed() {}
    };
    /**
     * Added by the spacing handlers and removed when a spacing change is committed. When the
     * player reports it is prepared, the highlight box is recomputed for the edited clip.
     */
    public final PlayerStatusNotifier preparedNotifier = new PlayerStatusNotifier() {
        @Override
        public void onError(int errorCode) {}

        @Override
        public void onPrepared() {
            // The scene provider and the clip being edited may both be absent; either one skips
            // the update.
            if (sceneProvider != null) {
                MovieEffectClip f = sceneProvider.getCurrentSceneInfo().editor;
                if (f != null) {
                    int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
                    TextClip c = (TextClip) f.getTimelineClip();
                    SceneEditor _sceneEditor = sceneProvider.getSceneEditor();
                    // Progress of the scene marker within the clip, used to read the clip's
                    // transform at the frame shown on screen.
                    float markerProgress = _sceneEditor.getMarkerProgress(c, index);
                    ClipRegionChecker.InClipRegionChecker checker = ClipRegionChecker.getChecker(c);
                    // A clip without a region checker gives no rectangle, and the highlight is
                    // then left as it was.
                    RectFloat rectFloat = !(null == checker) ? checker.getTimelineClipTransformInfo(markerProgress, _sceneEditor.sceneView.getViewWidth(), _sceneEditor.sceneView.getViewHeight()) : null;
                    if (null != rectFloat) {
                        sceneProvider.getHighlightItemController().updateHighlight(rectFloat, null);
                    }
                }
            }
        }

        @Override
        public void onPreparing(int state) {}

        @Override
        public void pauseFinished() {}

        @Override
        public void seekFinished(long position) {}

        @Override
        public void snapshotFinished() {}

        @Override
        public void surfaceTextureAvailable(ViewParent parent) {}

        @Override
        public void surfaceTextureDestroyed() {}
    };

    /**
     * Registering errorNotifier here ties the editor to the ScenePlayer singleton until onDestroy
     * removes it.
     */
    public TextToolEditor(ToolListenerActivityProvider provider, ToolListenerSceneProvider sceneProvider) {
        activityProvider = provider;
        this.sceneProvider = sceneProvider;
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(errorNotifier);
    }

    @Override
    public void onDestroy() {
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(errorNotifier);
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(preparedNotifier);
    }

    /**
     * The three boolean flags choose the effect in a fixed order: border, then second border, then
     * second shadow, and the plain shadow when all three are false. If more than one flag is set,
     * the first one in that order wins. fieldData is the new enabled state.
     */
    public final void setEffectEnabled(MovieEffectClip clip, boolean charFirstEffect, boolean charSecondEffect, boolean charSecondShadow, boolean fieldData) {
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip timelineClip = (TextClip) clip.getTimelineClip();
        // The old enabled state is read before the command runs so that the command can restore it
        // on undo.
        boolean oldData = charFirstEffect ?
                timelineClip.isBorderEnabled() : charSecondEffect ?
                timelineClip.isSecondBorderEnabled() : charSecondShadow ?
                timelineClip.isSecondShadowEnabled() : timelineClip.isShadowEnabled();
        ClipFlagCommand command = new ClipFlagCommand(this, charFirstEffect, timelineClip, fieldData, charSecondEffect, charSecondShadow, index, oldData);
        // The command is applied first and then recorded; most handlers below repeat this same
        // pair of steps.
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    /**
     * With changed false, a live step scales the shadows and the highlight without recording
     * anything. With changed true, the gesture commits as a ClipScaleCommand. scale is size /
     * prevSize, so prevSize must not be zero: 0 gives Infinity or NaN.
     */
    @Override
    public void onSizeChanged(TextClip clip, float size, float prevSize, float newScale, boolean changed) {
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        float scale = size / prevSize;
        if (!changed) {
            if (!sizing) {
                mergePending = mergeReady = false;
            }
            sizing = true;
            // The shadow distance follows the font growth. Example: size 48, prevSize 40 and
            // newScale 5 give scale 1.2, shadow distance 6 and second shadow distance 12.
            clip.setShadowDistance(newScale * scale);
            if (clip.isSecondShadowEnabled()) {
                clip.setSecondShadowDistance(newScale * scale * 2f);
            }
            // refresh false keeps the base state recorded by the gesture's first step for the
            // steps that follow.
            applyScale(clip, size, index, false);
        } else {
            ClipScaleCommand command = new ClipScaleCommand(this, clip, newScale, scale, size, index, prevSize);
            // Cleared before the command runs, so the next live step is treated as the start of a
            // new gesture.
            sizing = false;
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
            // mergeReady is set only after the command has been added. A pending merge then folds
            // the last commands together, and any exception from the merge is ignored.
            try {
                mergeReady = true;
                if (mergePending) {
                    UndoRedoManager.instance.mergeLastCommands(true);
                }
            } catch (Exception e) {}
            // The base state is reset here as well, so the next gesture measures again even if the
            // command's own applyScale did not refresh.
            offsetX = Float.NaN;
            offsetY = Float.NaN;
            selectedHighlight = null;
            baseRect = null;
        }
    }

    /**
     * Does nothing without both providers. When the scene editor cannot add another text clip, a
     * snackbar message is shown instead of a duplicate.
     */
    @Override
    public void onDuplicated(MovieEffectClip clip) {
        if (null != sceneProvider && null != activityProvider) {
            SceneEditor _sceneEditor = sceneProvider.getSceneEditor();
            final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
            if (_sceneEditor.addEmptyTextClip(index)) {
                MovieEffectClip copyOfClip = clip.copy();
                // The copy's begin and end are made relative to the scene start. Example: a clip
                // from 12 s to 15 s in a scene starting at 10 s gives a copy from 2 s to 5 s.
                long sceneStartUs = sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(index, false);
                copyOfClip.setBeginUs(clip.getBeginUs() - sceneStartUs);
                copyOfClip.setEndUs(clip.getEndUs() - sceneStartUs);

                ExtraProjectInfo.ClipExtraInfo extra = _sceneEditor.getClipExtraInfo(clip, index);
                // A source clip without extra info gets a default ClipExtraInfo, so the command
                // always receives one.
                if (null == extra) {
                    extra = new ExtraProjectInfo.ClipExtraInfo();
                }
                ExtraProjectInfo.ClipExtraInfo newExtra = extra;
                // The copy is centered in the scene view, so it does not sit exactly on top of the
                // source clip.
                _sceneEditor.centerItem(index, copyOfClip, sceneProvider.getSceneViewItemSize());
                HashMap map = new HashMap<>();

                DuplicateTextCommand command = new DuplicateTextCommand(this, _sceneEditor, index, map, copyOfClip, newExtra);
                command.doCommand();
                UndoRedoManager.instance.addCommand(command);
                return;
            }
            ActivityWindowHelper.showFragmentMessage(activityProvider.getActivity(), activityProvider.snackBarAnchorView(), R.string.clipsSavedToastMsg_sdcard);
        }
    }

    @Override
    public void onDeleted(MovieEffectClip editor) {

        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(editor, index);

        // The extra info is read before the command runs, while the clip is still part of the
        // scene. Afterwards the tool is left with a back press, because the deleted clip can no
        // longer be edited.
        RemoveTextCommand command = new RemoveTextCommand(this, new int[1], editor, index, clipExtraInfo);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
        activityProvider.getActivity().onBackPressed();
    }

    /**
     * Resizes the text to fontSize and moves the highlight box with it. The first call of a
     * gesture records the base highlight, text bounds, offset and scale. Every call then measures
     * the text at the new size, scales it by scaleX and scaleY, and centers it on the recorded
     * highlight center. With no highlight box, the stored position is kept and only the size
     * changes.
     */
    public final void applyScale(TextClip clip, float fontSize, final int pos, final boolean refresh) {
        PointF transform;

        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        Size itemSize = sceneProvider.getSceneViewItemSize();
        // A copy is taken so the edits below do not change the controller's box before
        // updateHighlight is called; a null box leads to the fallback branch.
        RectFloat highLight = sceneProvider.getHighlightItemController().copyHighlightBox();
        if (null != highLight) {
            // NaN in either offset means no gesture base exists yet, so this call records one.
            if (Float.isNaN(offsetX) || Float.isNaN(offsetY)) {
                selectedHighlight = highLight;
                baseRect = TextMeasure.getTextBounds(clip, itemSize.getWidth(), clip.getFontSize());

                // A keyframed clip takes its position from the transform keyframe at the current
                // marker progress, not from its static coordinates.
                if (clip.hasKeyframeTrack("transform")) {
                    float pct = sceneProvider.getSceneEditor().getMarkerProgress(clip, sceneProvider.getCurrentSceneInfo().sceneIndex.get());
                    TransformKeyframe c = clip.createTransformKeyframe(pct);
                    offsetX = (c.getPosX() * itemSize.getWidth()) - (highLight.left + highLight.width/2f);
                    offsetY = (c.getPosY() * itemSize.getHeight()) - (highLight.top + highLight.height/2f);
                } else {
                    offsetX = (clip.getCoordinates().x * itemSize.getWidth()) - (highLight.left + highLight.width/2f);
                    offsetY = (clip.getCoordinates().y * itemSize.getHeight()) - (highLight.top + highLight.height/2f);
                }
                // Captured once per gesture, so padding between the text and its box stays
                // proportional as the text grows.
                scaleX = selectedHighlight.width / baseRect.width();
                scaleY = selectedHighlight.height / baseRect.height();
            }

            Rect textBounds = TextMeasure.getTextBounds(clip, itemSize.getWidth(), fontSize);
            // Growth relative to the gesture start. Example: base width 180 and new width 270 give
            // scaleNewX 1.5.
            float scaleNewX = (float)textBounds.width() / baseRect.width();
            float scaleNewY = (float)textBounds.height() / baseRect.height();
            float centerX = selectedHighlight.left + selectedHighlight.width/2f;
            float centerY = selectedHighlight.top + selectedHighlight.height/2f;

            // Only keyframed clips move the highlight center by the offset. Math.max(1, ...) keeps
            // the offset from shrinking: scaleNewX 0.8 still adds the full offset, while 1.5 adds
            // 1.5 times it.
            if (clip.hasKeyframeTrack("transform")) {
                centerX += offsetX * Math.max(1, scaleNewX);
                centerY += offsetY * Math.max(1, scaleNewY);
            }

            // Continuing the field example: text 270 wide times scaleX 200/180 gives a 300-wide
            // box. With center 500, left is 350.
            float width = textBounds.width() * scaleX;
            float height = textBounds.height() * scaleY;
            float left = centerX - width/2f;
            float top = centerY - height/2f;
            RectFloat newHighlight = new RectFloat(left, top, width, height, selectedHighlight.pivotX);
            sceneProvider.getHighlightItemController().updateHighlight(newHighlight, null);
            // Normalized position of the new center plus the scaled offset: (350 + 150 + 20 * 1.5)
            // / 1000 = 0.53. This value is used only for clips without keyframes.
            transform = new PointF((left + width/2f + (offsetX * scaleNewX)) / itemSize.getWidth(), (top + height/2f + (offsetY * scaleNewY)) / itemSize.getHeight());

        } else {
            transform = new PointF(clip.getCoordinates().x, clip.getCoordinates().y);
        }

        // Called before the size changes, the same way applyText, applySpacing and applyTextStyle
        // call it before their own changes.
        clip.resetPosition(-1, -1);

        if (clip.hasKeyframeTrack("transform")) {
            // Keyframed clips rescale every transform keyframe to the new font size. refresh false
            // leaves the keyframe positions where they are.
            updateTransformItems(clip, null, fontSize, null, false);
        } else {
            clip.setFontSize(fontSize);
            // Width and height are passed as -1, and the alignment and rotation are carried over
            // unchanged.
            clip.setCoordinates(transform.x, transform.y, -1, -1, clip.getCoordinates().horizontalAlign, clip.getCoordinates().verticalAlign, clip.getCoordinates().rotateAngle);
            clip.syncTitleData();
        }

        // The player is refreshed rather than stopped, and the thumbnail is updated only when
        // refresh is true.
        refreshScene(pos, false, refresh);
        // A refreshing call (a gesture's end, an undo or a redo) ends the use of the base, so the
        // next gesture measures again.
        if (refresh) {
            offsetX = Float.NaN;
            offsetY = Float.NaN;
            selectedHighlight = null;
            baseRect = null;
        }
    }

    @Override
    public MovieEffectClip onAddDownloadText(VideoTemplate template) {
        MovieEffectClip effect = createTitleScene(template);
        if (null == effect) {
            return null;
        }
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) effect.getTimelineClip();
        String text = c.getText();
        ExtraProjectInfo.ClipExtraInfo info = new ExtraProjectInfo.ClipExtraInfo();
        info.setEditable(true);
        ArrayList<String> array = new ArrayList<>();
        array.add(text);
        info.setDefaultText(array);
        c.setText(text);
        info.setTitleDefaultColor(c.getFaceColor());

        List<Integer> defaultColorsList = info.getBackdropDefaultColors();

        // Backdrop defaults are recorded only once, from the template's own colors, before any
        // remapping to the palette below.
        if (c.isBackdropEnabled() && defaultColorsList.isEmpty()) {
            info.setBackdropDefaultColors(c.getBackdropType(), c.getBackdropFirstColor(),
                    c.getBackdropSecondColor(), c.getBackdropOpacity());
            // When the project has palette colors, both backdrop colors are replaced by the
            // palette color mapped from the first backdrop color, at full opacity.
            if (sceneProvider.getSceneEditor().projectItem.getPaletteColors() != null) {
                int backdropColor = c.getBackdropFirstColor();
                int mapColor = sceneProvider.getSceneEditor().mapToPaletteColor(backdropColor);
                c.setBackdropColor(1f,
                        mapColor,
                        mapColor,
                        1,
                        TitleData.TitleColor.gradTypeToDirection(7));
            }
        }
        // The border and shadow defaults are recorded only when those effects are enabled in the
        // template.
        if (c.isBorderEnabled()) {
            int titleColor = c.getBorderColor();
            info.setTitleBorderDefaultEnabled(true);
            info.setTitleBorderDefaultColor(titleColor);
        }

        if (c.isShadowEnabled()) {
            int titleColor = c.getShadowColor();
            info.setTitleShadowDefaultEnabled(true);
            info.setTitleShadowDefaultColor(titleColor);
        }
        info.setPremiumTitle(template.isPurchase());

        // The command applies the insertion at once. The new clip is returned so the caller can
        // work with it.
        InsertClipCommand command = new InsertClipCommand(this, new int[]{-1}, effect, info, index);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
        return effect;
    }

    /**
     * Loads TitleTemplate.clt from the template's folder under the download directory. Returns
     * null when that file is missing; otherwise returns a valid effect clip spanning the current
     * scene's main item.
     */
    public final MovieEffectClip createTitleScene(VideoTemplate template) {
        File titleFile = new File(TextDraggableFragment.downloadDir, template.getTemplateUniqueId() + File.separator + "TitleTemplate.clt");
        String file = titleFile.exists() ? titleFile.getAbsolutePath() : null;
        if (null == file) {
            return null;
        }

        float aspectRatio;
        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        int ratioIndex = sceneProvider.getSceneEditor().projectItem.getAspectRatio();
        APPTemplateParser.AspectRatio ratio = sceneProvider.getSceneEditor().projectItem.getTemplateAspectRatio();
        // Custom and event-invitation projects take the ratio from their format size: 1080 by 1920
        // gives 0.5625. Other projects look up the ratio by index in MovieEdit.aspectRatios.
        if (ratio == APPTemplateParser.AspectRatio.TAR_CUSTOM || ratio == APPTemplateParser.AspectRatio.TAR_Event_Invitation) {
            SizeF size = RatioFormatItemManager.getRatioFormatSize(ratioIndex);
            aspectRatio = size.getWidth() / size.getHeight();
        } else {
            aspectRatio = MovieEdit.aspectRatios[ratioIndex];
        }
        TextClip titleClip = new TextClip(file, aspectRatio);

        List<String> fontList = template.getFontListGuid();
        // Applies the first font id that differs, ignoring case, from the clip's own font name and
        // that FontManager knows. When no id qualifies, the template's font is kept.
        if (fontList != null) {
            for (String fontId : fontList) {
                if (!fontId.equalsIgnoreCase(titleClip.getFontName())) {
                    FontItem fontItem = FontManager.FontManagerHolder.instance.getFont(fontId);
                    if (fontItem != null) {
                        titleClip.setFontPath(fontItem.fontPath);
                        titleClip.setFontFamily(fontItem.fontId);
                        titleClip.setTypeface(fontItem.typeface);
                        break;
                    }
                }
            }
        }
        int scene = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // The title runs from 0 to the duration of the scene's main item. Times here are relative
        // to the scene, and the scene item is built only to read that duration.
        long end = sceneProvider.getSceneEditor().buildSceneItem(scene, false, true).getMainItem().getDurationUs();
        long start = 0L;
        titleClip.setInTimeUs(start);
        titleClip.setOutTimeUs(end);
        MovieEffectClip field = new MovieEffectClip();
        field.setValid(true);
        field.setBeginUs(start);
        field.setEndUs(end);
        field.setTimelineClip(titleClip);

        return field;
    }

    /**
     * Sets the clip text and refreshes the scene, always stopping the player and updating the
     * thumbnail. With refresh, the position moves so that the height change is split evenly around
     * the text's rotated vertical axis.
     */
    public final void applyText(TextClip clip, String text, final int pos, final boolean refresh) {
        // Null text, or text made only of line breaks such as "\n\r\n", is replaced by the default
        // title string.
        if (text == null || text.replaceAll("\r\n|\r|\n", "").isEmpty()) {
            text = App.appResources().getString(R.string.toolItem_TAB_TITLE);
        }

        PointF transform;
        clip.resetPosition(-1, -1);

		if (clip.hasKeyframeTrack("transform")) {
            // Keyframed clips resize and, when refresh is true, move every transform keyframe
            // instead of the static coordinates.
            updateTransformItems(clip, text, -1, null, refresh);
        } else {
            float x = clip.getCoordinates().x;
            float y = clip.getCoordinates().y;
            if (refresh) {
                final Size itemSize = sceneProvider.getSceneViewItemSize();
                // Bounds are measured before and after the new text is set; half of the height
                // difference becomes the shift.
                Rect bounds = TextMeasure.getTextBounds(clip, itemSize.getWidth(), clip.getFontSize());
                clip.setText(text);
                Rect newBounds = TextMeasure.getTextBounds(clip, itemSize.getWidth(), clip.getFontSize());
                double angle = Math.toRadians(clip.getCoordinates().rotateAngle);
                float offset = (newBounds.height() - bounds.height()) / 2.f;
                // The shift follows the rotation. Height going from 100 to 160 gives offset 30; at
                // 0 degrees only y grows, by 30 / item height, and at 90 degrees only x shrinks,
                // by 30 / item width.
                x = x - (float)(offset * Math.sin(angle)) / itemSize.getWidth();
                y = y + (float)(offset * Math.cos(angle)) / itemSize.getHeight();
            } else {
                clip.setText(text);
            }
            // The coordinates are rewritten, with width and height -1, only when refresh is set or
            // a fixed box size is stored; otherwise they stay as they were.
            if (refresh || clip.getCoordinates().width > 0 || clip.getCoordinates().height > 0) {
                transform = new PointF(x, y);
                clip.setCoordinates(transform.x, transform.y, -1, -1, clip.getCoordinates().horizontalAlign, clip.getCoordinates().verticalAlign, clip.getCoordinates().rotateAngle);
            }
        }
        refreshScene(pos, true, true);
    }

    /**
     * Exact comparison: only an opacity of exactly 0 counts.
     */
    public static boolean isOpacityZero(TextClip clip) {
        return 0f == clip.getOpacity();
    }

    /**
     * Sets the line spacing (lineSpacing true) or the character spacing to start, keeping the
     * other metric. For keyframed clips, each transform keyframe size is rebuilt from the snapshot
     * in keyframeBySrt, scaled by the ratio of the text bounds measured at start to those measured
     * at end.
     */
    public final void applySpacing(MovieEffectClip field, boolean lineSpacing, float start, float end, SortedMap keyframeBySrt, int pos, boolean refresh) {
        TextClip c = (TextClip) field.getTimelineClip();
        c.resetPosition(-1, -1);
        if (c.hasKeyframeTrack("transform")) {
            Effect2 f;
            Rect startRect, endRect;
            Size itemSize = sceneProvider.getSceneViewItemSize();
            Float k;

            // startRect is measured with the spacing set to end and endRect with it set to start;
            // the only metric that varies is the one being changed.
            startRect = TextMeasure.getTextBoundsAt(c, itemSize.getWidth(), lineSpacing ? end : c.getFontLineSpace(), lineSpacing ? c.getFontTextSpace() : end);
            endRect = TextMeasure.getTextBoundsAt(c, itemSize.getWidth(), lineSpacing ? start : c.getFontLineSpace(), lineSpacing ? c.getFontTextSpace() : start);

            float widthRatio = 1f * endRect.width() / startRect.width();
            float widthMultiplier = 1f;
            // Example: bounds 200 high at end and 240 high at start give a height multiplier of
            // 1.2, so a snapshot height of 0.3 becomes 0.36.
            float heightMultiplier = 1f * endRect.height() / startRect.height();
            // Line spacing only stretches the height, character spacing only the width.
            if (!lineSpacing) {
                heightMultiplier = 1f;
                widthMultiplier = widthRatio;
            }

            // Only keys that are TransformKeyframes both in the snapshot and on the clip's current
            // track are resized; any other key is skipped.
            for (java.util.Iterator<Float> keys = ((Set<Float>) keyframeBySrt.keySet()).iterator(); keys.hasNext();) {
                k = keys.next();
                Effect2 s = (Effect2) keyframeBySrt.get(k);
                if (s instanceof TransformKeyframe) {
                    TransformKeyframe srt = (TransformKeyframe) s;
                    f = c.getTransformKeyframe(k);
                    if (f instanceof TransformKeyframe) {
                        TransformKeyframe transform = (TransformKeyframe) f;
                        transform.setSize(srt.getWidth() * widthMultiplier, srt.getHeight() * heightMultiplier);
                    }
                }
            }
        } else {
            TextClip.TextStyleInfo _styleInfo = c.getCoordinates();
            // Clips without keyframes lose a stored fixed box size; it is reset to 0 by 0, so the
            // box follows the new spacing.
            if (null != _styleInfo && (_styleInfo.width > 0 || _styleInfo.height > 0)) {
                c.setCoordinates(_styleInfo.x, _styleInfo.y, 0, 0, _styleInfo.horizontalAlign, _styleInfo.verticalAlign, _styleInfo.rotateAngle);
            }
        }
        // The new spacing is written only after the keyframes are resized, because both
        // measurements above rely on the clip's current metrics.
        c.setFontMetrics(c.getFontAscent(), c.getFontDescent(), c.getFontTop(), c.getFontBottom(), lineSpacing ? start : c.getFontLineSpace(), lineSpacing ? c.getFontTextSpace() : start);
        c.syncTitleData();
        refreshScene(pos, false, refresh);

    }

    /**
     * Applies any of a new text, font size or font, then scales every transform keyframe by how
     * much the text bounds changed. It does not refresh the scene; callers do that. Null text,
     * null font, or fontSize -1 or less leaves that property unchanged.
     */
    public final void updateTransformItems(TextClip clip, String text, float fontSize, FontItem fontItem, boolean refresh) {
        final Size itemSize = sceneProvider.getSceneViewItemSize();
        // Measured before the changes; newBounds is measured after them at the clip's possibly new
        // font size.
        Rect bounds = TextMeasure.getTextBounds(clip, itemSize.getWidth(), clip.getFontSize());
        if (text != null) {
            clip.setText(text);
        }
        if (fontSize > -1) {
            clip.setFontSize(fontSize);
        }
        if (fontItem != null) {
            clip.setFontPath(fontItem.fontPath);
            clip.setFontFamily(fontItem.fontId);
            clip.setTypeface(fontItem.typeface);
        }
        Rect newBounds = TextMeasure.getTextBounds(clip, itemSize.getWidth(), clip.getFontSize());
        // Example: bounds 200 by 100 growing to 260 by 130 give multipliers of 1.3, so a keyframe
        // sized 0.4 by 0.2 becomes 0.52 by 0.26.
        float widthMultiplier = 1f * newBounds.width() / bounds.width();
        float heightMultiplier = 1f * newBounds.height() / bounds.height();
        float offset = (newBounds.height() - bounds.height()) / 2.f;

        for (Effect2 k : clip.getKeyframeTrack("transform")) {
            TransformKeyframe c = (TransformKeyframe) k;
            c.setSize(c.getWidth() * widthMultiplier, c.getHeight() * heightMultiplier);

            // With refresh, each keyframe also moves by half the height change along its own
            // rotation, the same shift applyText uses for clips without keyframes.
            if (refresh) {
                double angle = Math.toRadians(c.getRotation());
                float x = c.getPosX() - (float) (offset * Math.sin(angle)) / itemSize.getWidth();
                float y = c.getPosY() + (float) (offset * Math.cos(angle)) / itemSize.getHeight();
                c.setPosition(x, y);
            }
        }
        clip.syncTitleData();
    }

    /**
     * Sets the enabled state, color and width of the first border, then refreshes the player; the
     * thumbnail is updated only when refresh is true.
     */
    public final void applyBorder(TextClip clip, int color, final float width, boolean enabled, final int pos, final boolean refresh) {
        clip.setBorderEnabled(enabled);
        clip.setBorderColor(color);
        clip.setBorderWidth(width);
        clip.syncTitleData();
        refreshScene(pos, false, refresh);
    }

    /**
     * Same as applyBorder for the second border.
     */
    public final void applySecondBorder(TextClip clip, int color, final float width, boolean enabled, final int pos, final boolean refresh) {
        clip.setSecondBorderEnabled(enabled);
        clip.setSecondBorderColor(color);
        clip.setSecondBorderWidth(width);
        clip.syncTitleData();
        refreshScene(pos, false, refresh);
    }

    /**
     * Writes all first-shadow settings at once, so a caller must pass the current values for
     * anything it does not mean to change.
     */
    public final void applyShadow(TextClip clip, int color, final int angle, final float distance, boolean enabled, boolean outer, final int pos, final boolean refresh) {
        clip.setShadowEnabled(enabled);
        clip.setOuterShadowEnabled(outer);
        clip.setShadowColor(color);
        clip.setShadowDirection(angle);
        clip.setShadowDistance(distance);
        clip.syncTitleData();

        refreshScene(pos, false, refresh);
    }

    /**
     * Same as applyShadow for the second shadow, except for the outer setting below.
     */
    public final void applySecondShadow(TextClip clip, int color, final int angle, final float distance, boolean enabled, boolean outer, final int pos, final boolean refresh) {
        clip.setSecondShadowEnabled(enabled);
        clip.setSecondOuterShadowEnabled(outer);
        clip.setSecondShadowColor(color);
        clip.setSecondShadowDirection(angle);
        clip.setSecondShadowDistance(distance);
        // The second shadow follows the outer setting of the first shadow.
        clip.setSecondOuterShadowEnabled(clip.isShadowEnabled());
        clip.syncTitleData();
        refreshScene(pos, false, refresh);
    }

    /**
     * stop true halts the player and false makes it reload the movie. The scene at pos is always
     * marked dirty, and save also rebuilds the current thumbnail.
     */
    public final void refreshScene(final int pos, boolean stop, boolean save) {
        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        if (stop) {
            sceneProvider.getScenePlayer().stop();
        } else {
            sceneProvider.getScenePlayer().refreshMovie();
        }
        MovieEffectClip clip = sceneProvider.getCurrentSceneInfo().editor;
        sceneProvider.getSceneEditor().markSceneDirty(pos, true);
        if (save) {
            sceneProvider.updateCurrentThumbnail();
        }
    }

    @Override
    public void onColorChanged(final TextClip TextClip, final int color) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        int fallback = TextClip.getFaceColor();

        int value = color;

        ClipIntSettingCommand command = new ClipIntSettingCommand(this, TextClip, value, index, fallback);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onLayerClicked() {
        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        if (null == sceneProvider) {
            return;
        }
        sceneProvider.displayLayerFragment();
    }

    @Override
    public void onShadowEnabledChanged(MovieEffectClip field, boolean enabled) {
        setEffectEnabled(field, false, false, false, enabled);
    }

    @Override
    public void onBorderEnabledChanged(MovieEffectClip field, boolean enabled) {
        setEffectEnabled(field, true, false, false, enabled);
    }

    @Override
    public void onSecondBorderEnabledChanged(MovieEffectClip field, boolean enabled) {
        setEffectEnabled(field, false, true, false, enabled);
    }

    @Override
    public void onSecondShadowEnabledChanged(MovieEffectClip field, boolean enabled) {
        setEffectEnabled(field, false, false, true, enabled);
    }

    @Override
    public void onAllFontChanged(FontItem f) {
        NestedUndoRedoCommand group = new NestedUndoRedoCommand();
        SceneEditor _sceneEditor = sceneProvider.getSceneEditor();

        for (UndoRedoCommand c : _sceneEditor.collectTextItems(f)) {
            group.addSubCommand(c);
        }

        RefreshAllScenesCommand command = new RefreshAllScenesCommand(this, group);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onAnimationClicked(MovieEffectClip f) {
        FragmentActivity activity = (null != activityProvider) ? activityProvider.getActivity() : null;
        ScenePositionState sceneState = (null != sceneProvider) ? sceneProvider.getCurrentSceneInfo() : null;
        SceneLayoutInfoProvider scene = (null != sceneProvider) ? sceneProvider.getSceneViewLayoutInfoProvider() : null;
        boolean intoAnimation = (null != scene) && (scene.editMode == SceneLayoutInfoProvider.SceneEditMode.PIP_ANIMATION);
        if (null != activity && null != sceneState && null != scene && !intoAnimation) {
            int index = sceneState.sceneIndex.get();
            ExtraProjectInfo.ClipExtraInfo extraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(f, index);
            TextAnimationToolSubFragment fragment = new TextAnimationToolSubFragment();
            fragment.animationListener = new TextAnimationToolHandler(activityProvider, sceneProvider);

            // The edit mode changes only when the panel is actually shown. Without a clip or its
            // extra info, nothing is added and the mode stays the same.
            if (null != f && null != extraInfo) {
                scene.editMode = SceneLayoutInfoProvider.SceneEditMode.PIP_ANIMATION;
                fragment.initialize(f, extraInfo);
                fragment.sceneProvider = sceneProvider;
                // commitAllowingStateLoss lets the transaction commit even after the activity has
                // saved its state.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.animator.slide_tool_bottom_in,
                                R.animator.slide_tool_bottom_out,
                                R.animator.slide_tool_bottom_in,
                                R.animator.slide_tool_bottom_out)
                        .add(R.id.effectSubFragmentContainer,
                                fragment,
                                TextAnimationToolSubFragment.class.getName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSelectingBackdropColor(TextClip clip, TextStyleItem2 item, float opacity) {
        clip.resetBackdrop();
        clip.setBackdropOpacity(opacity);
        int type = clip.getBackdropGradType();
        if (-1 == type) {
            int color = item.color;
            int gradientColor = item.gradientColor;
            int gradientType = item.type;
            int direction = clip.getBackdropGradDirection();

            clip.setBackdropColor(clip.getBackdropOpacity(), color, gradientColor, gradientType, direction);
        } else {
            clip.setBackdropColor(1f, item.color, item.gradientColor, item.type, TitleData.TitleColor.gradTypeToDirection(type));
        }
        clip.syncTitleData();
        sceneProvider.getScenePlayer().refreshMovie();
    }

    @Override
    public void onSelectingColor(TextClip TextClip, int color) {
        TextClip.setFaceColor(color);
        if (isOpacityZero(TextClip)) {
            TextClip.setBorderColor(color);
        }
        TextClip.syncTitleData();
        sceneProvider.getScenePlayer().refreshMovie();
    }

    @Override
    public void onFontChanged(TextClip TextClip, FontItem fontItem) {
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // A snapshot of the current font, with its purchase-required flag, is passed to the
        // command as the value to restore.
        FontItem oldFont = new FontItem(TextClip.getFontName(), TextClip.getFontPath(), TextClip.typeface);
        oldFont.variable = FontManager.isPurchaseRequired(null, TextClip.getFontName());

        MovieEffectClip clip = sceneProvider.getCurrentSceneInfo().editor;
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(clip, index);
        // The premium-font flag is set on the extra info directly, before the command runs, and
        // only when both the info and the new font exist.
        if (clipExtraInfo != null && fontItem != null) {
            clipExtraInfo.setPremiumFont(fontItem.variable);
        }
        TextToolFontCommand command = new TextToolFontCommand(this, TextClip, fontItem, clipExtraInfo, index, oldFont);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onAlignmentChanged(TextClip TextClip, int alignment) {
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // The current alignment is kept as the fallback for undo.
        int fallback = TextClip.getTextAlignment();

        AlignmentCommand command = new AlignmentCommand(this, TextClip, alignment, index, fallback);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onTextUpdate(TextClip TextClip, String Title) {
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        if (TextClip.getText().equals(Title)) {
            return;
        }
        applyText(TextClip, Title, index, false);
    }

    @Override
    public void onTextChanged(TextClip TextClip, String s, String fallback) {
        // Delegates with refresh false.
        onTextChanged(TextClip, s, fallback, false);
    }

    @Override
    public void onTextChanged(TextClip TextClip, String s, String fallback, boolean refresh) {
        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        if (s.equals(fallback)) {
            return;
        }

        MovieEffectClip clip = sceneProvider.getCurrentSceneInfo().editor;
        ExtraProjectInfo.ClipExtraInfo info = sceneProvider.getSceneEditor().getClipExtraInfo(clip, index);
        boolean zenvino = (null != info && info.isAIZenvino());
        AIZenvinoCommand command = new AIZenvinoCommand(this, info, refresh, TextClip, fallback, index, zenvino, s);

        // Both merge flags are cleared before the command runs, so only a merge request made
        // during or after doCommand counts; merging is attempted after the command is added.
        mergePending = mergeReady = false;
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
        try {
            mergeReady = true;
            if (mergePending) {
                UndoRedoManager.instance.mergeLastCommands(true);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onLineSpacingChanged(MovieEffectClip field, float lineSpacingStart, float lineSpacingEnd, SortedMap keyframeBySrt, boolean changed) {
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(preparedNotifier);
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // A commit records a KeyframeCommand; a live step applies the line spacing directly,
        // without a thumbnail update.
        if (changed) {
            if (lineSpacingStart == lineSpacingEnd) {
                return;
            }
            KeyframeCommand command = new KeyframeCommand(this, field, lineSpacingStart, lineSpacingEnd, keyframeBySrt, index);
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
            ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(preparedNotifier);
        } else {
            if (field.getTimelineClip() instanceof TextClip) {
                applySpacing(field, true, lineSpacingStart, lineSpacingEnd, keyframeBySrt, index, false);
            }
        }
    }

    @Override
    public void onTextSpacingChanged(MovieEffectClip field, float charSpacingStart, float charSpacingEnd, SortedMap keyframeBySrt, boolean changed) {
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(preparedNotifier);
        int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        if (changed) {
            if (charSpacingStart == charSpacingEnd) {
                return;
            }
            ClipRangeCommand command = new ClipRangeCommand(this, field, charSpacingStart, charSpacingEnd, keyframeBySrt, index);
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
            ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(preparedNotifier);
        } else {
            if (field.getTimelineClip() instanceof TextClip) {
                applySpacing(field, false, charSpacingStart, charSpacingEnd, keyframeBySrt, index, false);
            }
        }
    }

    @Override
    public void onBorderColorChanged(MovieEffectClip field, int borderColor) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        ClipSpeedCommand command = new ClipSpeedCommand(this, c, borderColor,
                c.getBorderWidth(), index, c.getBorderColor(), c.isBorderEnabled());
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onShadowColorChanged(MovieEffectClip field, int shadowColor) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        ClipFirstEffectCommand command = new ClipFirstEffectCommand(this, c, shadowColor,
                c.getShadowDirection(), c.getShadowDistance(), c.isShadowEnabled(), index,
                c.getShadowColor(), c.isShadowEnabled());
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onSecondShadowColorChanged(MovieEffectClip field, int shadowColor) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        ClipSecondEffectCommand command = new ClipSecondEffectCommand(this, c, shadowColor,
                c.getSecondShadowDirection(), c.getSecondShadowDistance(),
                c.isSecondShadowEnabled(), index, c.getSecondShadowColor(), c.isSecondShadowEnabled());
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onOrderChanged(MovieEffectClip field, ClipOrder newDir) {
        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        if(null == sceneProvider
                || null == sceneProvider.getSceneEditor()
                || null == sceneProvider.getCurrentSceneInfo()) {
            return;
        }

        SceneEditor _sceneEditor = sceneProvider.getSceneEditor();
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        UndoRedoCommand command = _sceneEditor.createZOrderCommand(index, field, newDir);

        // The z-order command from the scene editor is nested in a ClipTrimCommand group, and the
        // whole group is run and recorded as one command.
        NestedUndoRedoCommand group = new ClipTrimCommand(this, field, index, _sceneEditor);
        group.addSubCommand(command);
        group.doCommand();
        UndoRedoManager.instance.addCommand(group);
    }

    @Override
    public void onPreviewText(VideoTemplate template) {
        ItemPreviewFragment previewFragment = FragmentHelper.getItemPreviewFragment();
        if (previewFragment.isAdded()) {
            return;
        }
        MovieEffectClip field = createTitleScene(template);
        //add background to title scene
        MovieEffectClip previewBackground = PreviewImages.createImageClip(PreviewImages.copyAssetToFile("Effects/Title/title_effect_background.webp"), field);
        ProjectItem item = null;
        if (null != field) {
            MovieClip2 clip = field.getTimelineClip();
            if (clip instanceof TextClip) {
                MovieClip2 title_clip = (TextClip) clip;
                title_clip.setInTimeUs(0L);
                // The preview title and its effect clip are fixed to 10,000,000 microseconds,
                // which is 10 seconds.
                title_clip.setOutTimeUs(10000000L);
                field.setBeginUs(0L);
                field.setEndUs(10000000L);
                item = ProjectItem.previewFromTimelineUnit(field, previewBackground, 1);
            }
        }

        if (null == item) {
            return;
        }

        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        // The edit mode changes and playback stops only after a preview item exists.
        sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.Preview_ProjectItem;
        sceneProvider.stopScenePlaying();

        // The preview panel is given the player's view and the preview project before it is added
        // to the back stack.
        previewFragment.surface = ScenePlayer.getInstance().playerView;
        previewFragment.projectItem = item;
        FragmentManager manager = activityProvider.getActivity().getSupportFragmentManager();
        manager.beginTransaction()
                .setCustomAnimations(
                    R.animator.slide_tool_bottom_in,
                    R.animator.slide_tool_bottom_out,
                    R.animator.slide_tool_bottom_in,
                    R.animator.slide_tool_bottom_out)
                .add(R.id.fragment_container, previewFragment, null)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onShadowDistanceChanged(MovieEffectClip field, float shadowDistance, float fallbackDistance, boolean changed) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();
        int shadowColor = c.getShadowColor();
        int shadowAngle = c.getShadowDirection();

        boolean shadowEnabled = c.isShadowEnabled();
        boolean outerEnabled = c.isShadowEnabled();

        int secondShadowColor = c.getSecondShadowColor();
        float secondShadowDistance = c.getSecondShadowDistance();

        boolean secondShadowEnabled = c.isSecondShadowEnabled();
        boolean secondOuterEnabled = c.isSecondShadowEnabled();

        if (changed) {
            ClipDoubleEffectCommand command = new ClipDoubleEffectCommand(this, c, shadowColor,
                    shadowAngle, shadowDistance, outerEnabled, index, secondShadowColor,
                    secondShadowEnabled, secondOuterEnabled, fallbackDistance, shadowEnabled, secondShadowDistance);
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
        } else {
            if (field.getTimelineClip() instanceof TextClip) {
                applyShadow(c, shadowColor, shadowAngle, shadowDistance, true, outerEnabled, index, false);
                applySecondShadow(c, secondShadowColor, shadowAngle, shadowDistance * 2.f, secondShadowEnabled, secondOuterEnabled, index, false);
            }
        }
    }

    @Override
    public void onShadowDirectionChanged(MovieEffectClip field, int shadowDirection, int fallbackDirection, boolean changed) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        int shadowColor = c.getShadowColor();
        float shadowDistance = c.getShadowDistance();

        boolean shadowEnabled = c.isShadowEnabled();
        boolean outerEnabled = c.isShadowEnabled();

        int secondShadowColor = c.getSecondShadowColor();
        float secondShadowDistance = c.getSecondShadowDistance();

        boolean secondShadowEnabled = c.isSecondShadowEnabled();
        boolean secondOuterEnabled = c.isSecondShadowEnabled();

        if (changed) {
            ClipCombinedEffectCommand command = new ClipCombinedEffectCommand(this, c, shadowColor,
                    shadowDirection, shadowDistance, outerEnabled, index, secondShadowColor,
                    secondShadowDistance, secondShadowEnabled, secondOuterEnabled, fallbackDirection, shadowEnabled);
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
        } else {
            if (field.getTimelineClip() instanceof TextClip) {
                applyShadow(c, shadowColor, shadowDirection, shadowDistance, true, outerEnabled, index, false);
                applySecondShadow(c, secondShadowColor, shadowDirection, secondShadowDistance, secondShadowEnabled, secondOuterEnabled, index, false);
            }
        }
    }

    @Override
    public void onBorderWidthChanged(MovieEffectClip field, float borderWidth, float fallbackWidth, boolean changed) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        int borderColor = c.getBorderColor();
        boolean borderEnabled = c.isBorderEnabled();

        if (changed) {
            ClipSpeedRangeCommand command = new ClipSpeedRangeCommand(this, c, borderColor,
                    borderWidth, index, fallbackWidth, borderEnabled);
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
        } else {
            if (field.getTimelineClip() instanceof TextClip) {
                applyBorder(c, borderColor, borderWidth <= 0f ? 0.09f : borderWidth , true, index, false);
            }
        }
    }

    @Override
    public void onSecondBorderWidthChanged(MovieEffectClip field, float borderWidth, float fallbackWidth, boolean changed) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        int borderColor = c.getSecondBorderColor();
        boolean borderEnabled = c.isSecondBorderEnabled();

        if (changed) {
            ClipSpeedRangeKeyCommand command = new ClipSpeedRangeKeyCommand(this, c, borderColor,
                    borderWidth, index, fallbackWidth, borderEnabled);
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
        } else {
            if (field.getTimelineClip() instanceof TextClip) {
                applySecondBorder(c, borderColor, borderWidth <= 0f ? 0.09f : borderWidth, true, index, false);
            }
        }
    }

    @Override
    public void onSecondBorderColorChanged(MovieEffectClip field, int borderColor) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        ClipSpeedKeyCommand command = new ClipSpeedKeyCommand(this, c, borderColor,
                c.getSecondBorderWidth(), index, c.getSecondBorderColor(), c.isSecondBorderEnabled());
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onEffectChanged(MovieEffectClip field, TextToolFragment.TextStyle textStyle, int shadowColor, int borderColor, int secondBorderColor, int secondShadowColor) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();
        boolean borderEnabled = c.isBorderEnabled();
        boolean secondBorderEnabled = c.isSecondBorderEnabled();
        boolean shadowEnabled = c.isShadowEnabled();
        boolean outerShadowEnabled = c.isShadowEnabled();
        boolean secondShadowEnabled = c.isSecondShadowEnabled();
        boolean secondOuterShadowEnabled = c.isSecondShadowEnabled();

        float fontOpacity = c.getOpacity();
        int oldBorderColor = c.getBorderColor();
        int oldShadowColor = c.getShadowColor();
        int oldSecondBorderColor = c.getSecondBorderColor();
        int oldSecondShadowColor = c.getSecondShadowColor();
        float shadowDistance = c.getShadowDistance();
        int shadowAngle = c.getShadowDirection();
        float secondShadowDistance = c.getSecondShadowDistance();
        int secondShadowAngle = c.getSecondShadowDirection();
        float borderWidth = c.getBorderWidth();
        float secondBorderWidth = c.getSecondBorderWidth();

        TextStyleCommand command = new TextStyleCommand(this, outerShadowEnabled, secondOuterShadowEnabled, textStyle, c, shadowColor, index, borderColor, secondBorderColor, secondShadowColor,
                oldShadowColor, shadowAngle, shadowDistance, shadowEnabled, oldBorderColor, borderWidth, borderEnabled,
                oldSecondBorderColor, secondBorderWidth, secondBorderEnabled, oldSecondShadowColor, secondShadowAngle, secondShadowDistance, secondShadowEnabled,
                fontOpacity);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onFaceOpacityChanged(MovieEffectClip field, float fontOpacity) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextClip c = (TextClip) field.getTimelineClip();

        // The current face opacity is the fallback for undo.
        float fallback = c.getOpacity();

        FaceOpacityCommand command = new FaceOpacityCommand(this, c, fontOpacity, index, fallback);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    @Override
    public void onBackdropColorChange(TextClip c, TextStyleItem2 s, float f) {
        final int index = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        TextStyleItem2 textBackdropColor = new TextStyleItem2();
        textBackdropColor.color = c.getBackdropFirstColor();
        textBackdropColor.gradientColor = c.getBackdropSecondColor();
        textBackdropColor.type = c.isBackdropEnabled() ? c.getBackdropType() : 0;
        float fontOpacity = c.getBackdropOpacity();

        BackdropColorCommand command = new BackdropColorCommand(this, c, s, f, index, textBackdropColor, fontOpacity);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    /**
     * Applies font item to a clip, through updateTransformItems without moving keyframes when the
     * clip has keyframes. Afterwards the player is stopped, the thumbnail is updated and the
     * premium flags are recomputed.
     */
    public static void applyTextStyle(TextToolEditor editor, TextClip timelineClip, FontItem item, final int pos) {
        timelineClip.resetPosition(-1, -1);
        if (timelineClip.hasKeyframeTrack("transform")) {
            editor.updateTransformItems(timelineClip, null, -1, item, false);
        } else {
            timelineClip.setFontPath(item.fontPath);
            timelineClip.setFontFamily(item.fontId);
            timelineClip.setTypeface(item.typeface);

            // A stored fixed box size is reset to -1 so the box is measured again for the new
            // font.
            if (timelineClip.getCoordinates().width > 0 || timelineClip.getCoordinates().height > 0) {
                timelineClip.setCoordinates(timelineClip.getCoordinates().x, timelineClip.getCoordinates().y, -1, -1, timelineClip.getCoordinates().horizontalAlign, timelineClip.getCoordinates().verticalAlign, timelineClip.getCoordinates().rotateAngle);
            }
        }
        editor.refreshScene(pos, true, true);
        editor.refreshPremiumState();
    }

    /**
     * Type 0 only sets the backdrop opacity to 0 and leaves the colors alone. Other types rebuild
     * the backdrop the same way onSelectingBackdropColor does. The type is stored in every case,
     * and the scene is refreshed with a thumbnail update.
     */
    public static void applyBackdropColor(TextToolEditor editor, TextClip clip, TextStyleItem2 item, float opacity, final int pos) {
        if (item.type == 0) {
            clip.setBackdropOpacity(0);
        } else {
            clip.resetBackdrop();
            clip.setBackdropOpacity(opacity);
            int type = clip.getBackdropGradType();
            if (-1 == type) {
                int color = item.color;
                int gradientColor = item.gradientColor;
                int gradientType = item.type;
                int direction = clip.getBackdropGradDirection();

                clip.setBackdropColor(clip.getBackdropOpacity(), color, gradientColor, gradientType, direction);
            } else {
                float alpha = 1f;
                int color = item.color;
                int gradientColor = item.gradientColor;
                int gradientType = item.type;
                int direction = TitleData.TitleColor.gradTypeToDirection(type);

                clip.setBackdropColor(alpha, color, gradientColor, gradientType, direction);
            }
        }
        clip.setBackdropType(item.type);
        clip.syncTitleData();
        editor.refreshScene(pos, false, true);
    }

    /**
     * Recomputes the project's premium font, title and animation flags from the scene editor, then
     * updates the activity's premium-content view.
     */
    public final void refreshPremiumState() {
        // Refresh the premium state of the project after a change.
        PremiumFlags.refreshPremiumFont(sceneProvider.getSceneEditor());
        PremiumFlags.refreshPremiumTitle(sceneProvider.getSceneEditor());
        PremiumFlags.refreshPremiumAnimation(sceneProvider.getSceneEditor());
        activityProvider.updatePremiumContentUsedView();
    }
}
