/*
 * Handles edits from the motion-graphics text tool and its draggable overlay: adding a downloaded
 * title template, previewing it, and changing text, fonts, colors, size, layer order, duplication
 * and deletion. Final edits build an undo command, run its doCommand at once and then register it
 * with UndoRedoManager. Live steps (onTextUpdate, onSelectingColor and intermediate onSizeChanged
 * calls) change the clip directly and record nothing. The constructor registers a player status
 * listener that onDestroy must remove. The undoMergeable, undoMergeRequested and
 * sizeChangeInProgress flags persist across calls and decide when consecutive undo steps are
 * merged.
 */
package app.editing.commands;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Size;
import android.view.ViewParent;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.telrenor.SingleTargetDispatchTask;
import app.background.ActivityWindowHelper;
import app.background.AudioTemplateInfo;
import app.background.FontManager;
import app.background.PremiumFlags;
import app.background.VideoTemplate;
import app.effect2.TimelineJsonDeserializer;
import app.font.FontDecryptor;
import editpanels.FragmentHelper;
import app.log.LogHelper;
import app.pip.ClipOrder;
import app.pip.SceneEditor;
import app.preview.ItemPreviewFragment;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.toolfragment.textool.MotionGraphicsTextToolFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.ui.widget.MovieView;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MotionGraphicsTextToolListenerImp extends PreviewImages implements MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener, TextDraggableFragment.TextDraggableListener
{
    /**
     * Must be true right after a text or size command is registered for the manager to merge the
     * last commands; both merge flags are cleared before each such command runs.
     */
    public boolean undoMergeable = false;
    /**
     * Set to true after a text or final size command has been registered and cleared when a new
     * one starts.
     */
    public boolean undoMergeRequested = false;
    /**
     * True while a drag-resize is sending intermediate updates, so that only the first update of a
     * gesture clears the merge flags.
     */
    public boolean sizeChangeInProgress = false;
    // Cached player status listener, registered in the constructor and removed in onDestroy
    public final PlayerStatusNotifier playerStatusListener = new PlayerStatusNotifier(){

        @Override
        public void seekFinished(long position)
        {

        }

        @Override
        public void onPreparing(int progress)
        {

        }

        @Override
        public void onPrepared()
        {

        }

        @Override
        public void pauseFinished()
        {

        }

        @Override
        public void surfaceTextureAvailable(ViewParent parent)
        {

        }

        @Override
        public void surfaceTextureDestroyed()
        {

        }

        @Override
        public void snapshotFinished()
        {

        }

        @Override
        public void onError(int errorType)
        {
            // Only title rendering errors are handled here
            if (errorType != ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING.code)
                return;
            // Posts the handling to the main thread, because player errors may arrive on another
            // thread.
            App.runOnMainThread(new SingleTargetDispatchTask(this,24));
        }
    };
    public final ToolListenerActivityProvider activityProvider;
    public final ToolListenerSceneProvider sceneProvider;

    public MotionGraphicsTextToolListenerImp(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider)
    {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
        // Registration happens in the constructor, so each instance must reach onDestroy or the
        // player keeps a reference to this listener.
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(playerStatusListener);
    }

    // Applies a font to one title of the clip, refreshes the scene and the premium state
    public static void applyFont(MotionGraphicsTextToolListenerImp manager, MotionGraphicsClip clip, int index, FontItem fontItem, int sceneIndex)
    {
        // Sets the font by title index and records whether the font is premium (its variable flag)
        // for that title.
        clip.setFont(index, fontItem.fontId, fontItem.fontPath, fontItem.typeface);
        clip.setPremiumStyle(index, fontItem.variable);
        // seek is true here, so the player recompiles instead of only redrawing, and the current
        // thumbnail is refreshed.
        manager.refreshScene(sceneIndex, true, true);
        SceneEditor sceneEditor = manager.sceneProvider.getSceneEditor();
        // The project's premium font state is re-evaluated after the change so that the premium
        // indicator matches the fonts now in use.
        PremiumFlags.refreshPremiumFont(sceneEditor);
        manager.activityProvider.updatePremiumContentUsedView();
    }

    // Applies a text color (its alpha dropped) to text number index and refreshes the scene
    public static void applyTextColor(MotionGraphicsTextToolListenerImp manager, MotionGraphicsClip clip, int index, int color, int sceneIndex)
    {
        // Only the red, green and blue channels are passed, so a color such as 0x80FF0000 is
        // stored as pure red with no transparency.
        clip.setFontColor(index, Color.red(color), Color.green(color), Color.blue(color));
        manager.refreshScene(sceneIndex, false, true);
    }

    // Applies a color to the fill and/or stroke of a shape and refreshes the scene
    public static void applyShapeColor(MotionGraphicsTextToolListenerImp manager, MotionGraphicsClip clip, int shapeIndex, int color, int sceneIndex)
    {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // A shape may have a fill, a stroke, both or neither; each part it has gets the same RGB,
        // and a shape with neither is left unchanged.
        if (clip.hasShapeFill(shapeIndex))
            clip.setShapeColor(shapeIndex, red, green, blue, true);
        if (clip.hasShapeStroke(shapeIndex))
            clip.setShapeColor(shapeIndex, red, green, blue, false);
        // seek is false: color changes only redraw the movie without recompiling.
        manager.refreshScene(sceneIndex, false, true);
    }

    // Re-evaluates the premium content of the scene and updates its indicator
    public static void refreshPremiumContent(MotionGraphicsTextToolListenerImp manager)
    {
        SceneEditor sceneEditor = manager.sceneProvider.getSceneEditor();
        PremiumFlags.checkPremiumContent(sceneEditor);
        manager.activityProvider.updatePremiumContentUsedView();
    }

    @Override
    public MovieEffectClip onAddDownloadText(VideoTemplate videoTemplate)
    {
        // The scene index is read before anything is built so that the command targets the scene
        // that is current at the moment of adding.
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // ---------------- New ClipExtraInfo object ----------------
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = new ExtraProjectInfo.ClipExtraInfo();
        clipExtraInfo.setPremiumMGT(videoTemplate.isPurchase());
        // Takes the premium font flag from the template's fonts that the font manager knows. The
        // loop stops at the first premium font, so the flag ends true if any known font is premium
        // and false otherwise. It stays unset when no font is known.
        for (String name : videoTemplate.getFontListName())
        {
            FontItem fontItem = FontManager.FontManagerHolder.instance.getFont(name);
            if(fontItem != null)
            {
                clipExtraInfo.setPremiumFont(fontItem.variable);
                if (fontItem.variable)
                    break;
            }
        }
        // ---------------- MovieEffect ----------------
        MovieEffectClip movEffect = loadTitleItem(videoTemplate, true);
        if(movEffect != null)
        {
            MotionGraphicsClip mgtClip = (MotionGraphicsClip) movEffect.getTimelineClip();
            // init default color & shape color while adding
            if(clipExtraInfo.getMotionGraphicsDefaultColors().size() == 0)
            {
                ArrayList<Integer> defaultColors = new ArrayList<>();
                for (int i = 0; i < mgtClip.getTitleCount(); i++)
                    defaultColors.add(mgtClip.getFontColors()[i]);
                clipExtraInfo.setMotionGraphicsDefaultColors(defaultColors);
            }
            if(clipExtraInfo.getMotionGraphicsDefaultShapeColors().size() == 0)
            {
                ArrayList<Integer> defaultShapeColors = new ArrayList<>();
                for(int i = 0;i < mgtClip.getShapeCount(); i++)
                    defaultShapeColors.add(mgtClip.hasShapeFill(i) ? mgtClip.getShapeFillColors()[i] : mgtClip.getShapeStrokeColors()[i]);
                clipExtraInfo.setMotionGraphicsDefaultShapeColors(defaultShapeColors);
            }
        }
        AddMotionGraphicsClipCommand cmd = new AddMotionGraphicsClipCommand(this,new int[]{-1},movEffect,clipExtraInfo,curSceneIndex);
        // The command runs before it is registered, so undo history only receives commands that
        // have already been applied.
        cmd.doCommand();
        UndoRedoManager.instance.addCommand(cmd);
        return movEffect;
    }

    @Override
    public void onPreviewText(VideoTemplate videoTemplate)
    {
        final ItemPreviewFragment previewFragment = FragmentHelper.getItemPreviewFragment();
        // Returns when the preview fragment is already on screen, so repeated taps do not add it
        // twice.
        if(previewFragment.isAdded())
            return;
        // false turns still preview mode off, so the preview plays the animation.
        MovieEffectClip movEffect = loadTitleItem(videoTemplate, false);
        MovieEffectClip previewBackgroundEffect = PreviewImages.createImageClip(PreviewImages.copyAssetToFile("Effects/MotionGraphics/mgt_background.webp"), movEffect);

        ProjectItem scenePreviewItem = null;
        MovieClip2 clip;
        // The assignment inside the condition extracts the timeline clip; a missing template or a
        // non-motion-graphics clip leaves scenePreviewItem null and ends the preview below.
        if(movEffect != null && (clip = movEffect.getTimelineClip()) instanceof MotionGraphicsClip)
        {
            MotionGraphicsClip mgtClip = (MotionGraphicsClip) clip;

            mgtClip.setInTimeUs(0);
            // Both the clip and its effect span a fixed 10,000,000 µs (10 s), whatever the scene
            // length used in loadTitleItem.
            mgtClip.setOutTimeUs(10000000L);
            movEffect.setBeginUs(0);
            movEffect.setEndUs(10000000L);

            scenePreviewItem = ProjectItem.previewFromTimelineUnit(movEffect, previewBackgroundEffect, 1);
        }
        if(scenePreviewItem == null)
            return;
        // The edit mode is switched and playback stopped before the fragment is added, so the main
        // scene player is not running under the preview.
        sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.Preview_ProjectItem;
        sceneProvider.stopScenePlaying();            // stop playing scene before adding preview fragment
        previewFragment.playerSettings = ScenePlayer.getInstance().playbackQuality;
        previewFragment.projectItem = scenePreviewItem;
        FragmentManager fragmentManager = activityProvider.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = GlfxUtils.createTransaction(fragmentManager, R.anim.slide_in_up,R.anim.slide_out_down,R.anim.slide_in_up,R.anim.slide_out_down);
        transaction.add(R.id.fullscreen_fragment_container, previewFragment, null);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state, at the cost of the transaction being lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAllFontsChanged(FontItem fontItem)
    {
        NestedUndoRedoCommand cmd = new NestedUndoRedoCommand();
        // Gathers one sub-command per text item the scene editor returns for this font. They are
        // wrapped in a single nested command, so one undo reverts the font change on every item.
        for (UndoRedoCommand command : sceneProvider.getSceneEditor().collectTextItems( fontItem))
            cmd.addSubCommand(command);
        AllFontsCommand allFontsCommand = new AllFontsCommand(this, cmd);
        allFontsCommand.doCommand();
        UndoRedoManager.instance.addCommand(allFontsCommand);
    }

    @Override
    public void onShapeColorChanged(MotionGraphicsClip clip,int shapeIndex, int color)
    {
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // Reads the shape's original color the same way onAddDownloadText records defaults: fill
        // if present, otherwise stroke.
        int originalColor = clip.hasShapeFill(shapeIndex) ? clip.getShapeFillColors()[shapeIndex] : clip.getShapeStrokeColors()[shapeIndex];
        ClipValueCommand cmd = new ClipValueCommand(this, clip, shapeIndex, color, curSceneIndex, originalColor);
        cmd.doCommand();
        UndoRedoManager.instance.addCommand(cmd);
    }

    @Override
    public void onTextChanged(MotionGraphicsClip mgtClip, int textIndex, String originalText, String newText, boolean aiZenvinoOnRedo)
    {
        // Undo/Redo by clip object (MotionGraphicsClip)
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // The scene index is read before this check, but nothing is recorded when the text is
        // unchanged.
        if(originalText.equals(newText))
            return;         // Same content. no need to change & refresh scene

        // ExtraInfo AI Zenvino
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(sceneProvider.getCurrentSceneInfo().editor, curSceneIndex);
        // The AI zenvino flag before the edit is saved so undo can restore it; a missing extra
        // info counts as false.
        boolean aiZenvinoBefore = (clipExtraInfo != null) && clipExtraInfo.isAIZenvino();      // is AI zenvino before change text
        RenderModes cmd = new RenderModes(this, clipExtraInfo, aiZenvinoOnRedo, mgtClip, textIndex, newText, curSceneIndex, aiZenvinoBefore, originalText);
        // Both merge flags are cleared before the command runs. A merge then needs undoMergeable
        // to become true during doCommand or addCommand.
        undoMergeable = undoMergeRequested = false;

        cmd.doCommand();
        UndoRedoManager.instance.addCommand(cmd);
        // ask the manager to merge the command stack when a merge is pending
        try
        {
            // Exceptions from merging are swallowed, so a failed merge leaves the text change
            // applied as a separate undo step.
            undoMergeRequested = true;
            if (undoMergeable)
                UndoRedoManager.instance.mergeLastCommands(true);
        }
        catch (Exception _ignored) {}
    }

    @Override
    public void onFontChanged(MotionGraphicsClip mgtClip, int index, FontItem newFontItem)
    {
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();

        // The font currently on this title is captured as the undo target before the change is
        // applied.
        String fontPath = mgtClip.getFontPaths()[index];
        Typeface typeface;
        try
        {
            // The stored path is tried first as a decrypted file and then as an app asset. If both
            // throw, Typeface.DEFAULT is used, so the undo target always has some typeface even
            // when its font file is gone.
            typeface = Typeface.createFromFile(FontDecryptor.getInstance().decryptPath(fontPath));
        }
        catch (RuntimeException e)
        {
            // Try to get from asset
            try
            {
                typeface = Typeface.createFromAsset(TimelineJsonDeserializer.assetManager, mgtClip.getFontPaths()[index]);
            }
            catch (RuntimeException e2)
            {
                typeface = Typeface.DEFAULT;
            }
        }

        final FontItem oriFontItem = new FontItem(mgtClip.getFontNames()[index], fontPath, typeface);

        String fontName = mgtClip.getFontNames()[index];
        // The original font's premium flag is derived from its name, so undo can restore the
        // premium state together with the font.
        oriFontItem.variable = FontManager.isPurchaseRequired(null, fontName);

        MovieEffectClip movieClip = sceneProvider.getCurrentSceneInfo().editor;
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo( movieClip, curSceneIndex);
        // The new font's premium flag is written to the extra info before the command runs; a null
        // extra info or a null new font skips this.
        if(clipExtraInfo != null && newFontItem != null )
            clipExtraInfo.setPremiumFont(newFontItem.variable);
        FontChangeCommand cmd = new FontChangeCommand(this, mgtClip, newFontItem, clipExtraInfo, index, curSceneIndex, oriFontItem);
        cmd.doCommand();
        UndoRedoManager.instance.addCommand(cmd);
    }

    @Override
    public void onTextUpdate(MotionGraphicsClip clip, int textIndex, String text)
    {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // The equality check runs on the clip's current text before any null handling. A null text
        // is never equal, so it falls through to the hint below.
        if(clip.getTexts()[textIndex].equals(text))
            return;         // Same content. no need to change & refresh scene

        // Text consisting only of line breaks counts as empty. For example, "\r\n\n" becomes ""
        // after the replace and is shown as the edit hint string. This live update is not recorded
        // for undo.
        if(text == null || text.replaceAll("\r\n|\r|\n", "").isEmpty())
            text = App.appResources().getString(R.string.mgt_panel_edit_text_hint);
        clip.setText(textIndex, text);

        // seek is true, so the player recompiles to lay out the new text.
        refreshScene(sceneIndex, true, true);
    }

    @Override
    public void onLayerClicked()
    {
        final ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        // Guards against a null scene provider, since the constructor accepts whatever is passed
        // in.
        if (sceneProvider == null)
            return;
        sceneProvider.displayLayerFragment();
    }

    @Override
    public void onSizeChanged(MotionGraphicsClip clip, int textIndex, float zoomScale, MotionGraphicsClip.Coordinates coordinates, boolean needRefreshScene)
    {
        final int sceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();

        // needRefreshScene false marks an intermediate step of a resize gesture. Such a step is
        // applied directly without undo and without a thumbnail refresh. For example, three drag
        // updates followed by release give three direct applies and then one SizeChangeCommand.
        if(!needRefreshScene)
        {
            if(!sizeChangeInProgress)
                undoMergeable = undoMergeRequested = false;
            sizeChangeInProgress = true;
            applySizeChange(clip, sceneIndex, zoomScale, coordinates, false);
        }
        else
        {
            SizeChangeCommand cmd = new SizeChangeCommand(this, clip, zoomScale, coordinates, sceneIndex);
            // The gesture ends here, so the next intermediate step will start a new gesture.
            sizeChangeInProgress = false;

            cmd.doCommand();
            UndoRedoManager.instance.addCommand(cmd);
            // ask the manager to merge the command stack when a merge is pending
            try
            {
                // Same merge handshake as in onTextChanged: merge only if undoMergeable is true
                // after the command is registered, and ignore merge failures.
                undoMergeRequested = true;
                if (undoMergeable)
                    UndoRedoManager.instance.mergeLastCommands(true);
            }
            catch (Exception _ignored) {}
        }
    }

    @Override
    public void onDuplicated(MovieEffectClip movEffect)
    {
        final ToolListenerActivityProvider activityProvider = this.activityProvider;
        final ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        if (sceneProvider == null || activityProvider == null)
            return;
        SceneEditor sceneEditor = (sceneProvider.getSceneEditor());
        int sceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // addEmptyTextClip returning false means the scene's top track is occupied, so the
        // duplicate is refused with a message.
        if(!sceneEditor.addEmptyTextClip(sceneIndex))        // Check if another item(Sticker/Tattoo/TitleItem) had occupied the only Top Track
        {
            ActivityWindowHelper.showMessageRes(activityProvider.getActivity(), R.string.duplicate_item_occupied_top_track);
            return;
        }

        Size itemPreviewSize = sceneProvider.getSceneViewItemSize();

        MovieEffectClip copiedMovEffect = movEffect.copy();
        long sceneStartUs = sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        // The copy's times are made relative to the scene start. For example, an effect at
        // 12,000,000–15,000,000 µs in a scene starting at 10,000,000 becomes 2,000,000–5,000,000.
        copiedMovEffect.setBeginUs(movEffect.getBeginUs() - sceneStartUs);
        copiedMovEffect.setEndUs(movEffect.getEndUs() - sceneStartUs);
        MotionGraphicsClip copiedMGTClip = (MotionGraphicsClip)copiedMovEffect.getTimelineClip();
        MotionGraphicsClip orgMGTClip = (MotionGraphicsClip) movEffect.getTimelineClip();

        // setup the preview size ( ex. 1920x1080, 720x720, 720x1080,... )
        MotionGraphicsClip.Coordinates orgMGTCoordinates = orgMGTClip.updateCoordinates(itemPreviewSize.getWidth(), itemPreviewSize.getHeight());
        {
            // The copy gets a renderer created here from the original's duration and script file,
            // instead of reusing the original's graphics object.
            MediaMotionGraphics mediaClip = new MediaMotionGraphics(orgMGTClip.getDurationUs());
            mediaClip.setPath(orgMGTClip.getScriptFilePath());
            copiedMGTClip.attachGraphics(mediaClip.getCLGraphics());
        }
        copiedMGTClip.updateCoordinates(itemPreviewSize.getWidth(), itemPreviewSize.getHeight());
        // The copy is first laid out for the preview size and then given the original's center,
        // size and rotation.
        copiedMGTClip.setCoordinates(orgMGTCoordinates.centerX, orgMGTCoordinates.centerY, orgMGTCoordinates.width, orgMGTCoordinates.height, orgMGTCoordinates.rotateAngle);

        // - - - - - - - - - ClipExtraInfo - - - - - - - - -
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneEditor.getClipExtraInfo(movEffect, sceneIndex);
        // Creates a fresh extra info when the original has none, so the add command always
        // receives one.
        if (clipExtraInfo == null)
            clipExtraInfo = new ExtraProjectInfo.ClipExtraInfo();

        // 置中置新版 Motion Graphic Text
        sceneEditor.centerItem(sceneIndex, copiedMovEffect, itemPreviewSize);
        // The map is passed to the add command empty.
        HashMap fitScales = new HashMap<>();

        final int curSceneIndex4Dup = sceneIndex;
        SceneVisibilityCommand addCmd4Dup = new SceneVisibilityCommand(this, sceneEditor, curSceneIndex4Dup, fitScales, copiedMovEffect, clipExtraInfo);
        addCmd4Dup.doCommand();
        UndoRedoManager.instance.addCommand(addCmd4Dup);
    }

    @Override
    public void onSelectingColor(MotionGraphicsClip clip, int colorIndex, int newColor, boolean fontOrShape)
    {
        // fontOrShape true means a shape color, where fill and stroke are both set as in
        // applyShapeColor; false means the color of title colorIndex.
        if (fontOrShape == true)
        {
            int red = Color.red(newColor);
            int green = Color.green(newColor);
            int blue = Color.blue(newColor);
            if (clip.hasShapeFill(colorIndex))
                clip.setShapeColor(colorIndex, red, green, blue, true);
            if(clip.hasShapeStroke(colorIndex))
                clip.setShapeColor(colorIndex, red, green, blue, false);
        }
        else
            clip.setFontColor(colorIndex, Color.red(newColor), Color.green(newColor), Color.blue(newColor));
        // This is a live preview while the color is being picked. It only redraws, without marking
        // the scene dirty, refreshing the thumbnail or recording undo.
        sceneProvider.getScenePlayer().refreshMovie();
    }

    @Override
    public void onTextColorChanged(MotionGraphicsClip clip, int textIndex,int newFontColor)
    {
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // The old color is read before the command runs, so undo can restore it.
        int originalFontColor = clip.getFontColors()[textIndex];
        ColorChangeCommand cmd = new ColorChangeCommand(this, clip, textIndex, newFontColor, curSceneIndex, originalFontColor);
        cmd.doCommand();
        UndoRedoManager.instance.addCommand(cmd);
    }

    @Override
    public void onOrderChanged(MovieEffectClip movEffect, ClipOrder order)
    {
        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        // Returns quietly when the provider, its editor or its current scene info is missing,
        // instead of failing on the lookups below.
        if (sceneProvider == null || sceneProvider.getSceneEditor() == null || sceneProvider.getCurrentSceneInfo() == null)
            return;
        SceneEditor sceneEditor = sceneProvider.getSceneEditor();
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();

        UndoRedoCommand cmd4ChangeOrder = sceneEditor.createZOrderCommand( curSceneIndex, movEffect, order);
        // The scene editor's z-order command runs as a sub-command of the nested command, which is
        // what gets registered for undo.
        NestedUndoRedoCommand cmd = new DeferredEditTask(this, movEffect, curSceneIndex, sceneEditor);
        cmd.addSubCommand(cmd4ChangeOrder);
        cmd.doCommand();
        UndoRedoManager.instance.addCommand(cmd);
    }

    @Override
    public void onDeleted(MovieEffectClip movEffect)
    {
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = sceneProvider.getSceneEditor().getClipExtraInfo(movEffect, curSceneIndex);
        // The extra info is looked up before removal and handed to the command, so undo can
        // restore it with the clip.
        RemoveClipCommand cmd = new RemoveClipCommand(this, new int[1], movEffect, curSceneIndex, clipExtraInfo);
        cmd.doCommand();
        UndoRedoManager.instance.addCommand(cmd);
        // The tool screen is closed after the removal is applied and registered, because the
        // edited clip no longer exists.
        activityProvider.getActivity().onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        // Balances the registration in the constructor.
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(playerStatusListener);
    }

    public final void applySizeChange(MotionGraphicsClip clip, int sceneIndex, float zoomScale, MotionGraphicsClip.Coordinates coordinates, boolean refresh)
    {
        // The coordinates carry the new width and height.
        clip.setCoordinates(coordinates.centerX, coordinates.centerY, coordinates.width, coordinates.height, coordinates.rotateAngle);
        // seek is false, so only a redraw happens and the scene is marked dirty. refresh only
        // decides whether the current thumbnail is updated.
        refreshScene(sceneIndex, false, refresh);
    }

    public final void refreshScene(int sceneIndex, boolean seek, boolean refreshCurrentThumbnail)
    {
        // seek true recompiles the movie (text and font changes), false only redraws it (colors
        // and sizes). The scene is always marked dirty.
        if (seek)
            sceneProvider.getScenePlayer().refreshWithReCompile();
        else
            sceneProvider.getScenePlayer().refreshMovie();
        sceneProvider.getSceneEditor().markSceneDirty(sceneIndex, true);
        if(refreshCurrentThumbnail)
            sceneProvider.updateCurrentThumbnail();
    }

    public final MovieEffectClip loadTitleItem(VideoTemplate videoTemplate, boolean forExtraInfo)
    {
        File templateFilePath = null;
        String xml_name = videoTemplate.getTemplateUniqueId() + File.separator + "TitleTemplate.xml";
        String clt_name = videoTemplate.getTemplateUniqueId() + File.separator + "TitleTemplate.clt";

        templateFilePath = new File(TextDraggableFragment.downloadDir, xml_name);
        File templateFilePathClt = new File(TextDraggableFragment.downloadDir, clt_name);
        // Prefers the .clt template over the .xml one. Returns null when neither file exists under
        // the download directory for the template's id.
        if (templateFilePathClt.exists())
            templateFilePath = templateFilePathClt;
        else if(!templateFilePath.exists())
        {
            templateFilePath = null;
        }
        if (templateFilePath == null)
        {
            return null;
        }
        MotionGraphicsClip mgtClip = new MotionGraphicsClip(templateFilePath.getAbsolutePath(), "", "");
        int curSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // The title lasts as long as the current scene's main item, built here for the current
        // scene index.
        long duration = sceneProvider.getSceneEditor().buildSceneItem(curSceneIndex, false, true).getMainItem().getDurationUs();
        mgtClip.setInTimeUs(0);
        mgtClip.setOutTimeUs(duration);

        // forExtraInfo is stored in the clip and, when a renderer already exists, also passed to
        // it.
        mgtClip.stillPreviewMode = forExtraInfo;
        CLGraphicsRenderer renderer = mgtClip.graphics;
        if (renderer != null)
            renderer.setStillPreviewMode(forExtraInfo);

        // for fit text to view port
        if(MovieView.viewMode == MovieView.Mode.SQUARE)
            mgtClip.updateCoordinates(720, 720);
        else if((MovieView.viewMode == MovieView.Mode.PORTRAIT))
            mgtClip.updateCoordinates(720, 1280);
        else
            mgtClip.updateCoordinates(1280, 720);
        {
            // A renderer is built from the clip's duration and script file and attached after the
            // coordinates are set.
            MediaMotionGraphics mediaClip = new MediaMotionGraphics(mgtClip.getDurationUs());
            mediaClip.setPath(mgtClip.getScriptFilePath());
            mgtClip.attachGraphics(mediaClip.getCLGraphics());
        }

        // apply the fonts known to the font manager
        final int titleCount = mgtClip.getTitleCount();
        if (titleCount > 0)
        {
            // The title arrays are sized to the title count before indexing them by title.
            mgtClip.ensureTitleArrays(titleCount);
            for (int i = 0; i < titleCount; i++)
            {
                String fontName = mgtClip.getFontNames()[i];
                FontItem fontItem = FontManager.FontManagerHolder.instance.getFont(fontName);
                // Fonts unknown to the font manager are not applied, so the title keeps the font
                // named in its template.
                if(fontItem == null)
                {
                    fontItem = new FontItem(App.instance.getApplicationContext());
                    fontItem.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                }
                else
                {
                    mgtClip.setFont(i, fontItem.fontId, fontItem.fontPath, fontItem.typeface);
                    mgtClip.setPremiumStyle(i, fontItem.variable);
                }
            }
        }

        // set MGT sound
        List<String> tags = videoTemplate.getTags();
        for (String tag : tags)
        {
            // Sound is read only for templates tagged this way (case-insensitive), and always from
            // TitleTemplate.xml even when the .clt file was loaded. The loop stops at the first
            // matching tag.
            if (tag.equalsIgnoreCase("mgt_v2_with_sound_clips"))
            {
                File titleXmlFile = new File(TextDraggableFragment.downloadDir, videoTemplate.getTemplateUniqueId() + File.separator + "TitleTemplate.xml");
                if(titleXmlFile.exists())
                {
                    try
                    {
                        AudioTemplateInfo audioTemplateInfo = new AudioTemplateInfo(titleXmlFile);
                        audioTemplateInfo.parseAudio();
                        if(audioTemplateInfo.audioPath != null)
                        {
                            com.torletro.cheetah.movie.AudioSegment audioSegment2 = new com.torletro.cheetah.movie.AudioSegment(audioTemplateInfo.audioPath, audioTemplateInfo.trimStartMs, audioTemplateInfo.trimStopMs, audioTemplateInfo.startMs
                                                                                        , audioTemplateInfo.endOffsetMs, audioTemplateInfo.playTimes, audioTemplateInfo.startType);
                            mgtClip.setSoundFx(audioSegment2);
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse failures are logged and the clip is still returned, just without
                        // sound.
                        LogHelper.error("MotionGraphicsTextToolListenerImp","setMgtSoundFX: error: "+e);
                    }
                }
                break;
            }
        }

        // The clip is wrapped in an effect that is marked valid and spans 0 to the scene duration;
        // onPreviewText overrides these times.
        MovieEffectClip movieEffectClip = new MovieEffectClip();
        movieEffectClip.setValid(true);
        movieEffectClip.setBeginUs(0);
        movieEffectClip.setEndUs(duration);
        movieEffectClip.setTimelineClip(mgtClip);
        return movieEffectClip;
    }

}
