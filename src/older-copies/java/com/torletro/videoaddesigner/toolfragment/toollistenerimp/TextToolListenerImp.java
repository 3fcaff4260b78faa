/*
 * Applies text-clip edits from the text tool to the current scene: alignment, backdrop, face
 * color, font, text, size and deletion. Each edit becomes an undoable command that runs at once
 * and is then registered with the shared UndoRedoManager. Each command body applies the change
 * through a private change helper, marks the scene modified and saves the project; the helper
 * refreshes or recompiles the scene player and marks the scene dirty. Size edits arrive as a
 * stream of drag events: intermediate ones resize live using cached drag geometry, and only the
 * final one creates a command. A player status notifier, registered in the constructor and removed
 * in onDestroy, uses the hasCESARError and commandCreated flags to undo the latest command when
 * title rendering fails.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Size;
import android.view.ViewParent;

import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KeyframeTimeline;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.TitleUtil;
import com.torletro.videoaddesigner.util.TranslateInfo;

public class TextToolListenerImp implements TextToolFragment.TextToolListener {

    /**
     * The activity provider supplies the activity used for saving and back navigation; the scene
     * provider supplies the scene index, editor, player, view size and highlight box controller.
     */
    private ToolListenerActivityProvider activityProvider;
    private ToolListenerSceneProvider sceneProvider;
    /**
     * Set once a title rendering error has been handled for the current edit; further error
     * callbacks are ignored until an edit resets it to false.
     */
    private boolean hasCESARError;
    /**
     * True once the current command has been added to the manager, so an error arriving later can
     * undo it; an error arriving before that is held in hasCESARError and handled by
     * checkErrorAfterDoCommand.
     */
    private boolean commandCreated;

    public TextToolListenerImp(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider){
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
        // playerStatusNotifier is a field initializer, so it is already set when the constructor
        // body registers it; the registration lasts until onDestroy removes it.
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(playerStatusNotifier);
    }

    /**
     * Captures the old alignment and the scene index at call time, so undo restores that value on
     * the same scene even if the current scene changes later. The handlers below follow the same
     * pattern: capture the old value, build a command, run doCommand once, then addCommand.
     */
    @Override
    public void onAlignmentChanged(TextClip titleClip, int alignment) {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final int originalAlignment = titleClip.getTextAlignment();

        UndoRedoManager manager = UndoRedoManager.instance;
        UndoRedoCommand command = new UndoRedoCommand(){

            @Override
            public void doCommand() {
                changeAlignment(titleClip, alignment, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                changeAlignment(titleClip, originalAlignment, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };

        // Running the command before addCommand makes the change visible before it is recorded.
        command.doCommand();
        manager.addCommand(command);

    }

    /**
     * The incoming style item carries the new colors; the current backdrop state is copied into a
     * fresh TextStyleItem2 so undo can reapply it. defaultOpacity is passed in both directions, so
     * undoing back to an enabled backdrop restores it at that opacity, not at any earlier custom
     * opacity.
     */
    @Override
    public void onBackdropColorChange(TextClip titleClip, TextStyleItem2 fontColorItem,
                                      float defaultOpacity) {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final TextStyleItem2 originalColorItem = new TextStyleItem2();
        originalColorItem.color = titleClip.getBackdropFirstColor();
        originalColorItem.gradientColor = titleClip.getBackdropSecondColor();
        // A disabled backdrop is recorded with type 0, so undo switches it back off through
        // changeBackdropColor.
        originalColorItem.type = titleClip.isBackdropEnabled()? titleClip.getBackdropColorCount():0;

        UndoRedoManager manager = UndoRedoManager.instance;
        UndoRedoCommand command = new UndoRedoCommand(){

            @Override
            public void doCommand() {
                changeBackdropColor(titleClip, fontColorItem, defaultOpacity, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                changeBackdropColor(titleClip, originalColorItem, defaultOpacity, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };

        command.doCommand();
        manager.addCommand(command);
    }

    @Override
    public void onColorChanged(TextClip titleClip, int color) {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final int originalColor = titleClip.getFaceColor();

        UndoRedoManager manager = UndoRedoManager.instance;
        UndoRedoCommand command = new UndoRedoCommand(){

            @Override
            public void doCommand() {
                changeColor(titleClip, color, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                changeColor(titleClip, originalColor, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };

        command.doCommand();
        manager.addCommand(command);
    }

    /**
     * deletedIndex is a one-element array so the anonymous command can write the removal position
     * in doCommand and read it in undoCommand. Undo reinserts the clip at that position, together
     * with the extra info captured before deletion.
     */
    @Override
    public void onDeleted(MovieEffectClip timelineUnit) {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final ExtraProjectInfo.ClipExtraInfo originalClipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(timelineUnit, sceneIndex);
        final int[] deletedIndex = new int[1];

        UndoRedoManager manager = UndoRedoManager.instance;
        UndoRedoCommand command = new UndoRedoCommand(){

            @Override
            public void doCommand() {
                deletedIndex[0] = deleteTitle(timelineUnit, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                addTitle(timelineUnit, originalClipExtraInfo, sceneIndex, deletedIndex[0]);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };

        command.doCommand();
        manager.addCommand(command);

        // Runs only after the deletion is done and recorded, then dispatches a back press to the
        // activity.
        activityProvider.getActivity().onBackPressed();
    }

    /**
     * Unregisters the notifier added in the constructor; without this call it stays registered
     * with the ScenePlayer singleton.
     */
    @Override
    public void onDestroy() {
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(playerStatusNotifier);
    }

    /**
     * The snapshot of the current font name, path and typeface lets undo restore the previous font
     * through changeFont.
     */
    @Override
    public void onFontChanged(TextClip titleClip, FontItem fontEntry) {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final FontItem originalFontEntry = new FontItem(titleClip.getFontName(), titleClip.getFontPath(), titleClip.typeface);

        UndoRedoManager manager = UndoRedoManager.instance;
        UndoRedoCommand command = new UndoRedoCommand(){

            @Override
            public void doCommand() {
                changeFont(titleClip, fontEntry, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                changeFont(titleClip, originalFontEntry, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };

        command.doCommand();
        manager.addCommand(command);
    }

    /**
     * Called repeatedly during a size drag with finished false, then once with finished true.
     * Intermediate calls resize live, with no command and no thumbnail update. The final call
     * builds the single undoable command, whose undo returns to originalSize as given by the
     * caller.
     */
    @Override
    public void onSizeChanged(TextClip titleClip, float size, float originalSize,
                              final boolean finished) {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();

        // Live drag step: the clip and highlight box follow the finger, but nothing is saved or
        // recorded.
        if(!finished) {
            // First event of a drag: clears the error flags so an error from a previous edit does
            // not affect this one.
            if (!onStartDrag) {
                hasCESARError = false;
                commandCreated = false;
            }
            onStartDrag = true;
            changeSize(titleClip, size, sceneIndex, false);
        }else {
            UndoRedoManager manager = UndoRedoManager.instance;
            UndoRedoCommand command = new UndoRedoCommand() {

                @Override
                public void doCommand() {
                    changeSize(titleClip, size, sceneIndex, true);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }

                @Override
                public void undoCommand() {
                    changeSize(titleClip, originalSize, sceneIndex, true);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }

            };

            // A finished event with no preceding drag events gets the same flag reset.
            if (!onStartDrag) {
                hasCESARError = false;
                commandCreated = false;
            }
            onStartDrag = false;
            command.doCommand();
            manager.addCommand(command);
            // Must run after addCommand: if a title rendering error already arrived, it
            // undoes the command that was just added.
            checkErrorAfterDoCommand();
            // Clears the drag cache so the next gesture measures fresh geometry in
            // getNewCoordinateCenter.
            titleTextCenterXOffset = Float.NaN;
            titleTextCenterYOffset = Float.NaN;
            originalTranslateInfo = null;
            originalFontRect = null;
        }

    }

    @Override
    public void onTextChanged(TextClip titleClip, String text) {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        final String originalText = titleClip.getText();
        // Unchanged text produces no command and no recompile.
        if(originalText.equals(text))
            return;

        UndoRedoManager manager = UndoRedoManager.instance;
        UndoRedoCommand command = new UndoRedoCommand(){

            @Override
            public void doCommand() {
                changeText(titleClip, text, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }

            @Override
            public void undoCommand() {
                changeText(titleClip, originalText, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }

            private void saveProject(){
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

        };
        // Both flags are reset before doCommand, so an error reported from here on is attributed
        // to this command.
        hasCESARError = false;
        commandCreated = false;
        command.doCommand();
        manager.addCommand(command);
        checkErrorAfterDoCommand();
    }

    /**
     * Alignment and color changes only refresh the player (recompile false), while text, font,
     * deletion and re-adding use a full recompile.
     */
    private void changeAlignment(TextClip timelineTitleClip, int alignment, int sceneIndex){
        timelineTitleClip.setTextAlignment(alignment);
        timelineTitleClip.syncTitleData();
        compile(timelineTitleClip, sceneIndex, false);
    }

    private void changeBackdropColor(TextClip timelineTitleClip, TextStyleItem2 fontColorItem,
                                     float defaultOpacity, int sceneIndex) {
        // type 0 means no backdrop: it is hidden by setting opacity to 0 rather than disabling
        // it.
        if (fontColorItem.type == 0) {
            timelineTitleClip.setBackdropOpacity(0);
        } else {
            // A non-zero type re-enables the backdrop and always resets its opacity to
            // defaultOpacity.
            timelineTitleClip.setBackDropEnabled(true);
            timelineTitleClip.setBackdropOpacity(defaultOpacity);
            // The clip's current gradient type is read, so the new colors keep whatever gradient
            // layout the backdrop already has.
            int gradType = timelineTitleClip.getBackDropGradType();
            // -1: no gradient type set, keep the current direction and transition
            if(-1 == gradType){
                timelineTitleClip.setBackDropColor(fontColorItem.color, fontColorItem.gradientColor, fontColorItem.type,
                        timelineTitleClip.getBackdropGradDirection(),
                        timelineTitleClip.getBackDropGradTransition());
            }else{
                timelineTitleClip.setBackDropColorByGradType(fontColorItem.color, fontColorItem.gradientColor,
                        fontColorItem.type, gradType);
            }

        }

        timelineTitleClip.syncTitleData();
        compile(timelineTitleClip, sceneIndex, false);

    }

    private void changeColor(TextClip timelineTitleClip, int color, int sceneIndex){
        timelineTitleClip.setFaceColor(color);
        timelineTitleClip.syncTitleData();
        compile(timelineTitleClip, sceneIndex, false);
    }

    /**
     * Resets the base size to -1,-1 before the change. Keyframed titles change font through
     * resizeTitleClipKeyFrames, which rescales every transform keyframe to the new text bounds.
     * Other titles take the font directly; when their coordinates hold an explicit width or
     * height, position, alignment and rotation are kept but width and height are set to -1.
     */
    private void changeFont(TextClip timelineTitleClip, FontItem fontEntry, int sceneIndex){
        timelineTitleClip.setBaseSize(-1,-1);
        if(timelineTitleClip.hasKeyframeTrack(KeyframeTimeline.TRANSFORM)){
            resizeTitleClipKeyFrames(timelineTitleClip, null, -1, fontEntry);
        }else {
            timelineTitleClip.setFontPath(fontEntry.fontPath);
            timelineTitleClip.setFontFamily(fontEntry.fontId);
            timelineTitleClip.setTypeface(fontEntry.typeface);
            if(timelineTitleClip.getCoordinates().width > 0 || timelineTitleClip.getCoordinates().height  > 0)
                timelineTitleClip.setCoordinates(timelineTitleClip.getCoordinates().x, timelineTitleClip.getCoordinates().y, -1, -1,
                        timelineTitleClip.getCoordinates().horizontalAlign, timelineTitleClip.getCoordinates().verticalAlign,
                        timelineTitleClip.getCoordinates().rotateAngle);
        }
        compile(timelineTitleClip, sceneIndex, true);
    }

    /**
     * Same flow as changeFont, applied to the text string instead of the font.
     */
    private void changeText(TextClip timelineTitleClip, String text, int sceneIndex){
        timelineTitleClip.setBaseSize(-1,-1);
        if(timelineTitleClip.hasKeyframeTrack(KeyframeTimeline.TRANSFORM)){
            resizeTitleClipKeyFrames(timelineTitleClip, text, -1, null);
        }else {
            timelineTitleClip.setText(text);
            if(timelineTitleClip.getCoordinates().width > 0 || timelineTitleClip.getCoordinates().height > 0)
                timelineTitleClip.setCoordinates(timelineTitleClip.getCoordinates().x, timelineTitleClip.getCoordinates().y, -1, -1,
                        timelineTitleClip.getCoordinates().horizontalAlign, timelineTitleClip.getCoordinates().verticalAlign,
                        timelineTitleClip.getCoordinates().rotateAngle);
        }
        compile(timelineTitleClip, sceneIndex, true);
    }

    /**
     * getNewCoordinateCenter must run first: on the first event of a drag it measures the baseline
     * text bounds with the clip's current font size, and calling it after setFontSize would take
     * the new size as the baseline.
     */
    private void changeSize(TextClip timelineTitleClip, float size, int sceneIndex, boolean updateThumbnail) {
        PointF newCenterCoordinate = getNewCoordinateCenter(timelineTitleClip, size);
        timelineTitleClip.setBaseSize(-1,-1);
        // Keyframed titles keep their coordinates and get rescaled keyframes instead; for them the
        // computed center matters only through the highlight box update done inside
        // getNewCoordinateCenter.
        if(timelineTitleClip.hasKeyframeTrack(KeyframeTimeline.TRANSFORM)){
            resizeTitleClipKeyFrames(timelineTitleClip, null, size, null);
        }else {
            timelineTitleClip.setFontSize(size);
            timelineTitleClip.setCoordinates(newCenterCoordinate.x, newCenterCoordinate.y, -1, -1,
                    timelineTitleClip.getCoordinates().horizontalAlign, timelineTitleClip.getCoordinates().verticalAlign,
                    timelineTitleClip.getCoordinates().rotateAngle);
            timelineTitleClip.syncTitleData();
        }
        compile(timelineTitleClip, sceneIndex, false, updateThumbnail);
        // Only the final do or undo of a size change clears the drag cache; live drag steps keep
        // it so every step is measured against the gesture start.
        if(updateThumbnail) {
            titleTextCenterXOffset = Float.NaN;
            titleTextCenterYOffset = Float.NaN;
            originalTranslateInfo = null;
            originalFontRect = null;
        }
    }

    /**
     * Shorthand that always updates the thumbnail.
     */
    private void compile(TextClip timelineTitleClip, int sceneIndex, boolean recompile){
        compile(timelineTitleClip, sceneIndex, recompile, true);
    }

    /**
     * recompile chooses between a full recompile and a lighter refresh. The scene is marked dirty
     * in both cases, and the thumbnail is regenerated unless updateThumbnail is false, as during
     * live size dragging.
     */
    private void compile(TextClip timelineTitleClip, int sceneIndex,
                         boolean recompile, boolean updateThumbnail){
        if(recompile)
            sceneProvider.getScenePlayer().refreshWithReCompile();
        else
            sceneProvider.getScenePlayer().refreshMovie();
        MovieEffectClip timelineUnit = sceneProvider.getCurrentSceneInfo().editor;
        if(timelineUnit!=null)
            timelineUnit.getTimelineClip();
        sceneProvider.getSceneEditor().markSceneDirty(sceneIndex, true);
        if(updateThumbnail) {
            sceneProvider.updateCurrentThumbnail();
        }
    }

    /**
     * removeSubItem returns the removed position; a value below 0 skips the recompile. onDeleted
     * keeps the returned index so undo can reinsert the clip at the same place.
     */
    private int deleteTitle(MovieEffectClip timelineUnit, int sceneIndex){
        int deletedIndex = sceneProvider.getSceneEditor().removeSubItem(timelineUnit, sceneIndex);
        if(deletedIndex > -1) {
            compile((TextClip)timelineUnit.getTimelineClip(), sceneIndex, true);
        }
        return deletedIndex;
    }

    /**
     * Subtracts the scene start position from the clip's begin and end times before reinserting it
     * at index. It recompiles only if addSubItem reports a position of 0 or more.
     */
    private void addTitle(MovieEffectClip timelineUnit, ExtraProjectInfo.ClipExtraInfo info, int sceneIndex, int index){
        long startUs = sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        timelineUnit.setBeginUs(timelineUnit.getBeginUs()-startUs);
        timelineUnit.setEndUs(timelineUnit.getEndUs()-startUs);
        int addedIndex = sceneProvider.getSceneEditor().addSubItem(sceneIndex, timelineUnit, info, index, true);
        if(addedIndex > -1)
            compile((TextClip)timelineUnit.getTimelineClip(), sceneIndex, true);
    }

    /**
     * Drag cache, filled on the first call of a gesture: offsets from the highlight box center to
     * the clip center in view pixels, and ratios of box size to text bounds.
     */
    private float titleTextCenterXOffset = Float.NaN;
    private float titleTextCenterYOffset = Float.NaN;
    private float titleTextWidthRatio = 1;
    private float titleTextHeightRatio = 1;
    /**
     * True between the first and the final event of a size drag.
     */
    private boolean onStartDrag;
    private TranslateInfo originalTranslateInfo;
    private Rect originalFontRect;

    /**
     * Computes the new highlight box for a size change, pushes it to the highlight controller, and
     * returns the clip center as a fraction of the view size. With no highlight box, it returns
     * the current coordinates unchanged and touches no cached state.
     */
    private PointF getNewCoordinateCenter(TextClip timelineTitleClip, float size){
        Size viewItemSize = sceneProvider.getSceneViewItemSize();
        TranslateInfo translateInfo = sceneProvider.getHighlightItemController().getTranslateInfo();
        if(translateInfo == null)
            return new PointF(timelineTitleClip.getCoordinates().x, timelineTitleClip.getCoordinates().y);
        // NaN marks "no drag cached yet"; changeSize resets both offsets to NaN when a gesture
        // finishes and on an undo or a redo.
        if(Float.isNaN(titleTextCenterXOffset) || Float.isNaN(titleTextCenterYOffset)){
            originalTranslateInfo = translateInfo;
            // The baseline bounds use the clip's current font size, which is why changeSize calls
            // this method before applying the new size.
            originalFontRect = TitleUtil.calculateTextBoundsRect(timelineTitleClip, viewItemSize.getWidth(),
                    viewItemSize.getHeight(), timelineTitleClip.getFontSize());
            if(timelineTitleClip.hasKeyframeTrack(KeyframeTimeline.TRANSFORM)){
                TransformKeyframe transformKeyFrame = timelineTitleClip.createTransformKeyframe(sceneProvider
                        .getSceneEditor().getMarkerTimeProgress(sceneProvider.getCurrentSceneInfo().getSceneIndex()));
                titleTextCenterXOffset = transformKeyFrame.getPositionX()*viewItemSize.getWidth() -
                        (translateInfo.getX()+translateInfo.getWidth()/2);
                titleTextCenterYOffset = transformKeyFrame.getPositionY()*viewItemSize.getHeight() -
                        (translateInfo.getY()+translateInfo.getHeight()/2);
            }else {
                titleTextCenterXOffset = timelineTitleClip.getCoordinates().x*viewItemSize.getWidth() -
                        (translateInfo.getX()+translateInfo.getWidth()/2);
                titleTextCenterYOffset = timelineTitleClip.getCoordinates().y*viewItemSize.getHeight() -
                        (translateInfo.getY()+translateInfo.getHeight()/2);
            }

            // These ratios keep the box padding proportional as the text grows; for example, a 120
            // px wide box around 100 px wide text gives 1.2.
            titleTextWidthRatio = originalTranslateInfo.getWidth()/originalFontRect.width();
            titleTextHeightRatio = originalTranslateInfo.getHeight()/originalFontRect.height();
        }

        Rect newFontBounds = TitleUtil.calculateTextBoundsRect(timelineTitleClip, viewItemSize.getWidth(),
                viewItemSize.getHeight(), size);
        // The ratios compare the new text bounds with the gesture's baseline bounds, not with the
        // previous drag step, so repeated steps do not compound.
        float widthRatio = (float) newFontBounds.width() / originalFontRect.width();
        float heightRatio = (float) newFontBounds.height()/ originalFontRect.height();

        float centerX = originalTranslateInfo.getX() + originalTranslateInfo.getWidth()/2;
        float centerY = originalTranslateInfo.getY() + originalTranslateInfo.getHeight()/2;
        boolean keyFrameTitle = timelineTitleClip.hasKeyframeTrack(KeyframeTimeline.TRANSFORM);
        // Only keyframed titles shift the box center by the cached offset; that offset is scaled
        // up as the text grows but never shrunk, since Math.max keeps the factor at 1 or more.
        if(keyFrameTitle) {
            centerX += (titleTextCenterXOffset * Math.max(1, widthRatio));
            centerY += (titleTextCenterYOffset * Math.max(1, heightRatio));
        }

        float newWidth = newFontBounds.width()*titleTextWidthRatio;
        float newHeight = newFontBounds.height()*titleTextHeightRatio;
        float translateX = centerX -newWidth/2;
        float translateY = centerY - newHeight/2;
        TranslateInfo newTranslateInfo = new TranslateInfo(translateX, translateY, newWidth, newHeight,
                originalTranslateInfo.getRotation());
        sceneProvider.getHighlightItemController().setTranslateInfo(newTranslateInfo);

        // Example for a plain title: view width 1000, baseline box x 400 and width 120 (center
        // 460), clip x 0.5, so the offset is 40. Text growing from 100 to 150 px gives widthRatio
        // 1.5, newWidth 180 and translateX 370, so the result is (370 + 90 + 40 × 1.5) / 1000 =
        // 0.52.
        float newCenterCoordinateX = (translateX+newWidth/2 + titleTextCenterXOffset*widthRatio)/viewItemSize.getWidth();
        float newCenterCoordinateY = (translateY+newHeight/2 + titleTextCenterYOffset*heightRatio)/viewItemSize.getHeight();

        return new PointF(newCenterCoordinateX, newCenterCoordinateY);
    }

    /**
     * Applies whichever of text, fontSize (when above -1) or fontEntry is given, and measures the
     * text bounds before and after. It then multiplies every transform keyframe's scale by the
     * width and height ratios; for example, bounds growing from 200 to 300 px wide turn a scaleX
     * of 0.8 into 1.2.
     */
    private void resizeTitleClipKeyFrames(TextClip timelineTitleClip, String text, float fontSize, FontItem fontEntry){
        Size viewItemSize = sceneProvider.getSceneViewItemSize();
        Rect oldFontBounds = TitleUtil.calculateTextBoundsRect(timelineTitleClip, viewItemSize.getWidth(),
                viewItemSize.getHeight(), timelineTitleClip.getFontSize());

        if(text != null)
            timelineTitleClip.setText(text);
        if(fontSize > -1)
            timelineTitleClip.setFontSize(fontSize);
        if(fontEntry != null){
            timelineTitleClip.setFontPath(fontEntry.fontPath);
            timelineTitleClip.setFontFamily(fontEntry.fontId);
            timelineTitleClip.setTypeface(fontEntry.typeface);
        }

        Rect newFontBounds = TitleUtil.calculateTextBoundsRect(timelineTitleClip, viewItemSize.getWidth(),
                viewItemSize.getHeight(), timelineTitleClip.getFontSize());

        float widthRatio = (float) newFontBounds.width() / oldFontBounds.width();
        float heightRatio = (float) newFontBounds.height()/ oldFontBounds.height();

        for (Effect2 keyFrameBase: timelineTitleClip.getKeyframeTrack(KeyframeTimeline.TRANSFORM)){
            TransformKeyframe transformKeyFrame = (TransformKeyframe)keyFrameBase;
            transformKeyFrame.setScale(transformKeyFrame.getScaleX()*widthRatio
                , transformKeyFrame.getScaleY()*heightRatio);
        }
        timelineTitleClip.syncTitleData();
    }

    /**
     * Every player event is ignored except onError carrying the title rendering error code.
     */
    private PlayerStatusNotifier playerStatusNotifier = new PlayerStatusNotifier(){
        @Override
        public void surfaceTextureAvailable(ViewParent surfaceParent) {}
        @Override
        public void surfaceTextureDestroyed() {}
        @Override
        public void snapshotFinished() {}
        @Override
        public void onError(final int id) {
            if(id == ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING.code) {
                // Handled on the main thread. The first such error after an edit's flag reset sets
                // hasCESARError, and if the command is already in the manager it is undone with
                // the error flag. Any exception raised there is caught and dropped.
                App.runOnMainThread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            if(hasCESARError)
                                return;
                            hasCESARError = true;
                            if(commandCreated)
                                UndoRedoManager.instance.undoCommandWithError(true);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
        @Override
        public void onPreparing(int progress) {}
        @Override
        public void onPrepared() {}
        @Override
        public void seekFinished(long pts) {}
        @Override
        public void pauseFinished() {}
    };

    /**
     * Marks the current command as recorded, then undoes it at once if an error was already
     * reported. This covers an error that arrives before addCommand; errors arriving later are
     * handled by onError.
     */
    private void checkErrorAfterDoCommand(){
        try {
            commandCreated = true;
            if(hasCESARError)
                UndoRedoManager.instance.undoCommandWithError(true);
        } catch (Exception e) {

        }
    }

}
