/*
 * Adds, replaces and recolors picture-in-picture clips in the current scene, driven by the request
 * code and the Intent returned from a picker. run() reads the request code and sends each picked
 * source either to addClipFromSource or to replacePipClip. Both build a new TimelinePiPClip
 * wrapped in a MovieEffectClip, fit its size against the scene size from ScenePlayer, and copy or
 * reposition state taken from the clip being replaced. Edits go through UndoRedoCommand objects
 * that are run and then registered with UndoRedoManager. Videos longer than the scene are the
 * exception: they are inserted directly and a PiPTrimMoveFragment is opened to finish the edit.
 * The static helpers and refreshSceneThumbnail share one repaint sequence: pause the player, mark
 * the scene dirty, and rebuild the thumbnail only when that scene is the current one.
 */
package app.pip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.SizeF;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cheetah.movie.Animation;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.GlfxEffect;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.SnackbarAnchor;
import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;

import android.util.Rational;
import editpanels.FragmentHelper;
import app.thumbnail.ScenePositionState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import app.background.ActivityWindowHelper;
import app.background.BitmapUtils2;
import app.background.CrashReporter;
import app.background.FontCategoryItem;
import app.background.FontStyleItem;
import app.background.LabelState;
import app.background.MediaItem;
import app.background.MediaSourceItem;
import app.background.ParentState;
import app.background.RectFloat;
import app.background.SourceInfo;
import app.background.TextToolState;

/**
 * Holds the state of a single activity result. Each instance is built for one result, and run()
 * consumes the stored request code and Intent.
 */
public class PipClipController extends ActivityResultAction {

    /**
     * One generator shared by all instances. It scatters clips when several are added at once.
     */
    public static final Random random = new Random();

    /**
     * Picks the branch in run(). Any code that run() does not handle leaves the scene unchanged.
     */
    public final int requestCode;
    /**
     * May be null. Every extra is read behind a null check, or only after a SourceInfo was pulled
     * from this Intent.
     */
    public final Intent intent;
    public final ToolListenerSceneProvider sceneProvider;
    public final ToolListenerActivityProvider activityProvider;

    /**
     * Only stores its arguments. All the work waits until run() is called.
     */
    public PipClipController(int requestCode, @Nullable Intent intent, ToolListenerSceneProvider sceneProvider, ToolListenerActivityProvider activityProvider) {
        this.requestCode = requestCode;
        this.intent = intent;
        this.sceneProvider = sceneProvider;
        this.activityProvider = activityProvider;
    }

    /**
     * Applies a color to the clip's color pattern and refreshes the scene.
     */
    public static void applyColorPatternAndRefresh(PipClipController controller, int sceneIndex, MovieEffectClip movieEffectClip, int color) {
        // The cast requires the clip's timeline clip to be a TimelinePiPClip. Any other type
        // throws ClassCastException before the color is changed.
        TimelinePiPClip timelinePiPClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
        timelinePiPClip.getColorPattern().setBackgroundColor(color);
        ToolListenerSceneProvider provider = controller.sceneProvider;
        // These steps match refreshSceneThumbnail: pause, mark dirty, then update the thumbnail
        // conditionally.
        provider.getScenePlayer().pause();
        provider.getSceneEditor().markSceneDirty(sceneIndex, true);
        // A scene other than the current one is only marked dirty, and its thumbnail is left for
        // later. Only the current scene's thumbnail is rebuilt at once.
        if (sceneIndex == provider.getCurrentSceneInfo().sceneIndex.get()) {
            provider.updateCurrentThumbnail();
        }
    }

    /**
     * Puts movieEffectClip into the logo slot of sceneIndex and flags it as a replaceable logo.
     * When the slot is taken, the clip is also selected, the thumbnail repainted, and a highlight
     * drawn around it.
     */
    public static void addLogoClip(PipClipController controller, MovieEffectClip movieEffectClip, int sceneIndex) {
        ToolListenerSceneProvider provider = controller.sceneProvider;
        // The scene's default logo is switched off before the new clip takes the logo slot.
        provider.getSceneEditor().setDefaultLogoEnabled(sceneIndex, false);
        ExtraProjectInfo.ClipExtraInfo clipInfo = new ExtraProjectInfo.ClipExtraInfo();
        clipInfo.setLogo(true);
        clipInfo.setReplaceable(true);
        // An index of -1 means the clip was not placed. In that case there is no registration,
        // selection or highlight, although the premium-content view below is still updated.
        int index = provider.getSceneEditor().replaceLogoItem(sceneIndex, movieEffectClip, clipInfo);
        if (index > -1) {
            FragmentHelper.getInstance().registerClip(movieEffectClip, clipInfo);
            provider.getCurrentSceneInfo().setSelectedClip(movieEffectClip);
            controller.refreshSceneThumbnail(sceneIndex);
            TimelinePiPClip timelinePiPClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
            // The highlight rectangle comes from the clip's transform in this scene, so it frames
            // the clip where it is drawn.
            RectFloat rectF = provider.getSceneEditor().getTimelineTransformInfo(timelinePiPClip, sceneIndex);
            provider
                    .getHighlightItemController()
                    .showHighlight(rectF, null, sceneIndex, timelinePiPClip);
        }
        // Runs whether or not the logo was placed, so the premium indicator always reflects the
        // latest attempt.
        controller.activityProvider.updatePremiumContentUsedView();
    }

    /**
     * Writes the whole project file from the scene editor's current state, using the activity as
     * context.
     */
    public static void applyProjectChanges(PipClipController controller) {
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }

    /**
     * Undoes or redoes a logo replacement. A default-logo info brings back the scene's default
     * logo and puts back the saved transform. Any other info places movieEffectClip into the logo
     * slot again.
     */
    public static void applyLogoChange(PipClipController controller, MovieEffectClip movieEffectClip, ExtraProjectInfo.ClipExtraInfo info, int sceneIndex, KenBurnsParams kenBurnsParams) {
        SceneEditor sceneEditor = controller.sceneProvider.getSceneEditor();
        // For a default logo the logo item is hidden, not removed, so the clip stays available to
        // be shown again.
        if (info.isDefaultLogo()) {
            sceneEditor.setDefaultLogoEnabled(sceneIndex, true);
            sceneEditor.hideLogo(sceneIndex);
            TimelinePiPClip timelinePiPClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
            // kenBurnsParams is the transform captured before the replacement. Setting it back
            // returns the clip to its earlier size and position.
            timelinePiPClip.setFirstTransform(kenBurnsParams);
            controller.refreshSceneThumbnail(sceneIndex);
        } else {
            // Only a successful placement (index above -1) repaints the scene. The premium view
            // below is updated in either case.
            int index = sceneEditor.replaceLogoItem(sceneIndex, movieEffectClip, info);
            if (index > -1) {
                controller.refreshSceneThumbnail(sceneIndex);
            }
        }
        controller.activityProvider.updatePremiumContentUsedView();
    }

    /**
     * Returns a clip size as fractions of the scene size that keeps the source aspect ratio and
     * fits inside the square built on the larger side of the clip's current box. For example, a
     * 1080x1920 scene with a 0.5x0.5 box gives 540x960, and the square side is 960. A 4000x3000
     * photo then scales by min(960/4000, 960/3000) = 0.24 to 960x720, which returns about 0.889 x
     * 0.375.
     */
    public static SizeF computeClipSize(SourceInfo sourceInfo, TimelinePiPClip timelinePiPClip) {
        KenBurnsParams kenBurnsParams = timelinePiPClip.getFirstTransform();
        SizeF screenSize = ScenePlayer.getInstance().getSceneSize();
        // A null mimeType counts as not a video, so no sides are swapped.
        boolean isVideo = sourceInfo.mimeType != null && sourceInfo.mimeType.startsWith("video/");
        // A video whose rotation is 90 or 270 degrees is displayed on its side, so width and
        // height are swapped before fitting.
        float srcWidth = isVideo && sourceInfo.orientation % 180 != 0 ? (float) sourceInfo.height : (float) sourceInfo.width;
        float srcHeight = isVideo && sourceInfo.orientation % 180 != 0 ? (float) sourceInfo.width : (float) sourceInfo.height;
        // The box is the clip's normalized transform size turned into scene units.
        float factor = screenSize.getWidth() * kenBurnsParams.getWidth();
        float destWidth = factor;
        float destHeight = screenSize.getHeight() * kenBurnsParams.getHeight();
        // The clamp applies only when either scene side exceeds 100. Then neither box side may
        // exceed the shorter scene side; for example, a 1080-wide scene caps a 1500 box side at
        // 1080.
        if (screenSize.getWidth() > 100f || screenSize.getHeight() > 100f) {
            factor = Math.min(screenSize.getWidth(), screenSize.getHeight());

            if (destWidth > factor) {
                destWidth = factor;
            }

            if (destHeight > factor) {
                destHeight = factor;
            }
        }
        // The larger box side becomes the side of a square target, so the source is fitted by its
        // longer edge.
        factor = Math.max(destWidth, destHeight);
        Matrix m = new Matrix();
        // ScaleToFit.CENTER scales both axes by the same factor, so the source keeps its aspect
        // ratio inside the square.
        m.setRectToRect(new RectF(0, 0, srcWidth, srcHeight), new RectF(0, 0, factor, factor), Matrix.ScaleToFit.CENTER);
        float[] matValue = new float[9];
        m.getValues(matValue);
        // With CENTER, MSCALE_X and MSCALE_Y hold the same uniform scale. Multiplying each source
        // side by it gives the fitted size in scene units.
        destWidth = srcWidth * matValue[Matrix.MSCALE_X];
        destHeight = srcHeight * matValue[Matrix.MSCALE_Y];
        // Dividing by the scene size brings the result back to the same fractional units that
        // KenBurnsParams uses.
        float width = destWidth / screenSize.getWidth();
        float height = destHeight / screenSize.getHeight();
        // A computed side of 0 falls back to 0.5, half the scene, so the clip never ends up with
        // no size.
        return new SizeF(width != 0 ? width : 0.5f, height != 0 ? height : 0.5f);
    }

    /**
     * Fills in only the missing color adjustment, color temperature and hue effects. Effects
     * already present are kept, so calling this again changes nothing.
     */
    public static void applyDefaultClipSettings(TimelinePiPClip timelinePiPClip) {
        if (timelinePiPClip.getColorAdj() == null) {
            timelinePiPClip.setColorAdj(GlfxEffect.createColorAdj());
        }
        if (timelinePiPClip.getColorTemperature() == null) {
            timelinePiPClip.setColorTemperature(GlfxEffect.createColorTemperature());
        }
        if (timelinePiPClip.getHueEffect() == null) {
            timelinePiPClip.setHueEffect(GlfxEffect.createHue());
        }
    }

    /**
     * Sends the stored result to the add or replace path chosen by requestCode. The three boolean
     * arguments of replacePipClip are fitToRatio, isQuickFitToRatio and isCropToRatio, in that
     * order.
     */
    @Override
    public final void run() {
        SourceInfo sourceInfo;
        switch (requestCode) {
            case 1000:
                // Several picks (the picker's multi-select) are scattered as the imports below.
                ArrayList<SourceInfo> picked = intent != null ? (ArrayList<SourceInfo>) intent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO_LIST") : null;
                if (picked != null) {
                    for (SourceInfo info : picked) {
                        // nextFloat() is in [0, 1), so each coordinate falls in [0.3, 0.7): a
                        // random spot within 0.2 of the scene center.
                        addClipFromSource(info, random.nextFloat() * 0.39999998f + 0.3f, random.nextFloat() * 0.39999998f + 0.3f);
                    }
                    // Once a list is present, the single-source extra is never read.
                    break;
                }
                // When both extras are missing, sourceInfo is null and addClipFromSource does
                // nothing.
                sourceInfo = intent != null ? (SourceInfo) intent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") : null;
                addClipFromSource(sourceInfo, 0.5f, 0.5f);
                break;
            case 1500:
                // Plain replacement: all three flags are false.
                replacePipClip(false, false, false);
                break;
            case 1501:
                // fitToRatio together with isCropToRatio.
                replacePipClip(true, false, true);
                break;
            case 1502:
                // isQuickFitToRatio together with isCropToRatio.
                replacePipClip(false, true, true);
                break;
            case 1503:
                // Only isCropToRatio, which makes replacePipClip copy the premium and cutout
                // flags.
                replacePipClip(false, false, true);
                break;
            case 5001:
                // This code reads a Parcelable list of MediaItem under the same key that case 1000
                // reads as a serializable list of SourceInfo.
                ArrayList<MediaItem> mediaItemList = intent != null ? intent.getParcelableArrayListExtra("com.torletro.vad.CLIP_SOURCE_INFO_LIST") : null;
                if (mediaItemList != null) {
                    // A single item stays at the center (0.5, 0.5). Scattering happens only when
                    // there are two or more items.
                    boolean multipleSelection = mediaItemList.size() > 1;
                    float posX = 0.5f;
                    float posY = 0.5f;
                    for (int i = 0; i < mediaItemList.size(); i++) {
                        MediaItem mediaItem = mediaItemList.get(i);
                        // Each MediaItem is copied into a fresh SourceInfo so that the same add
                        // path can be used. Only the fields listed below are filled.
                        sourceInfo = new SourceInfo();
                        sourceInfo.title = mediaItem.getTitle();
                        sourceInfo.id = mediaItem.getId();
                        sourceInfo.path = mediaItem.getPath();
                        sourceInfo.mimeType = mediaItem.getMimeType();
                        sourceInfo.width = mediaItem.getWidth();
                        sourceInfo.height = mediaItem.getHeight();
                        sourceInfo.albumName = mediaItem.getAlbumName();

                        // Spread several clips randomly around the center
                        if (multipleSelection) {
                            posX = random.nextFloat() * 0.39999998f + 0.3f;
                            posY = random.nextFloat() * 0.39999998f + 0.3f;
                        }
                        addClipFromSource(sourceInfo, posX, posY);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new PiP clip from sourceInfo and adds it to the current scene at (posX, posY) as an
     * undoable command. A video longer than the scene is the exception and goes through the trim
     * panel. A null sourceInfo adds nothing.
     */
    public final void addClipFromSource(SourceInfo sourceInfo, float posX, float posY) {
        if (sourceInfo != null) {
            int currentSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
            // The current scene's duration sets the clip's default time span, and for videos it is
            // also the trim threshold.
            long movieDuration = sceneProvider.getScenePlayer().getSceneDuration(currentSceneIndex);
            // The clip starts with a 0.5x0.5 box. computeClipSize reads that box back as the area
            // the media must fit into.
            TimelinePiPClip timelinePiPClip = new TimelinePiPClip(sourceInfo.path, sourceInfo.mimeType, 0, 0, posX, posY, 0.5f, 0.5f, sourceInfo.orientation);
            SizeF clipSize = computeClipSize(sourceInfo, timelinePiPClip);
            KenBurnsParams kenBurnsParams = timelinePiPClip.getFirstTransform();
            // Rotation is reset so the fitted size is applied to an unrotated clip.
            kenBurnsParams.setRotation(0.f);
            kenBurnsParams.setSize(clipSize.getWidth(), clipSize.getHeight());
            timelinePiPClip.setFirstTransform(kenBurnsParams);
            // By default the clip covers the whole scene, from 0 to the scene duration.
            timelinePiPClip.setInTimeUs(0);
            timelinePiPClip.setOutTimeUs(movieDuration);
            timelinePiPClip.setOriginalDurationUs(sourceInfo.durationUs);
            applyDefaultClipSettings(timelinePiPClip);
            // Fades are enabled only when the project has more than one scene; a single-scene
            // project gets none.
            boolean fadeInOut = sceneProvider.getScenePlayer().getSceneCount() > 1;
            timelinePiPClip.setFadeInEnabled(fadeInOut);
            timelinePiPClip.setFadeOutEnabled(fadeInOut);
            // Called after the fade flags are set, so the effect parameters include them.
            timelinePiPClip.syncEffectParams();
            MovieEffectClip newEffectClip = new MovieEffectClip();
            newEffectClip.setValid(true);
            newEffectClip.setTimelineClip(timelinePiPClip);
            ExtraProjectInfo.ClipExtraInfo clipInfo = new ExtraProjectInfo.ClipExtraInfo();
            // Replaceable by default. The text-tool branch below turns this back off.
            clipInfo.setReplaceable(true);
            // A tap on it in the scene selects it, as an added text or sticker.
            clipInfo.setEditable(true);
            clipInfo.setSourceFilePath(sourceInfo.path);
            // For still images and text-tool clips the duration stays at the scene length. Only
            // the video branch changes it.
            long clipDuration = movieDuration;
            // A text-tool source becomes a solid color clip using the picked color. It is marked
            // as a non-replaceable color board, and the default color is recorded so it can be
            // restored later.
            if (sourceInfo instanceof TextToolState) {
                TextToolState textToolState = (TextToolState) sourceInfo;
                ColorPattern2 colorPattern = new ColorPattern2(textToolState.textToolViewModel.color);
                timelinePiPClip.setColorPattern(colorPattern);

                clipInfo.setReplaceable(false);
                clipInfo.setPipColorBoard(true);
                // hasChanged from the text tool is stored as the color-palette flag.
                clipInfo.setColorPalette(textToolState.hasChanged);
                clipInfo.setPipColorBoardDefaultColor(textToolState.textToolViewModel.color);
            } else if (timelinePiPClip.getFilePath().contains("Text to Image")) {
                clipInfo.setIsTextToImage(true);
            } else if (timelinePiPClip.isVideo()) {
                clipDuration = sourceInfo.durationUs;
                // A trim is needed when the video runs longer than the scene. For example, a 5 s
                // scene with an 8 s video needs one, while a 3 s video does not.
                boolean needTrim = movieDuration < clipDuration;
                if (needTrim) {
                    // The clip's span is cut to the scene length before it is inserted.
                    newEffectClip.setBeginUs(0);
                    newEffectClip.setEndUs(movieDuration);
                    sceneProvider.getCurrentSceneInfo().setSelectedClip(newEffectClip);
                    // The clip is inserted directly, not through ClipAddCommand, so no command is
                    // registered with UndoRedoManager here. What happens after the trim is left to
                    // TrimListener.
                    int index = sceneProvider.getSceneEditor().addSubItem(currentSceneIndex, newEffectClip, clipInfo, null, true);
                    if (index > -1) {
                        refreshSceneThumbnail(currentSceneIndex);
                    }
                    // Marking the scene as modified lets the direct insert be tracked even though
                    // no command is registered.
                    sceneProvider.getSceneEditor().setSceneModified(currentSceneIndex);
                    // Builds the frame strip that the trim panel shows for this clip.
                    TrimThumbnailsManager.getInstance().generateThumbnails((TimelinePiPClip) newEffectClip.getTimelineClip());
                    PiPTrimMoveFragment addTrimFragment = new PiPTrimMoveFragment();
                    addTrimFragment.sceneProvider = sceneProvider;
                    addTrimFragment.setMovieEffectClip(newEffectClip);
                    // The listener gets the scene index so it can complete the edit for that scene
                    // once trimming ends.
                    addTrimFragment.callback = new TrimListener(this, currentSceneIndex);
                    FragmentManager fm = activityProvider
                            .getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction transaction = GlfxUtils.createTransaction(fm, R.anim.tool_panel_enter, R.anim.tool_panel_exit, R.anim.tool_panel_enter, R.anim.tool_panel_exit);
                    transaction.add(R.id.tool_fragment_container_view_full, addTrimFragment, null);
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss commits even if the activity has already saved its
                    // state, at the cost of the transaction being lost if the activity is later
                    // restored from that state.
                    transaction.commitAllowingStateLoss();
                    // This return skips the command, the undo entry and the selection callback
                    // below.
                    return;
                } else {
                    // A video no longer than the scene plays to its own end and not to the end of
                    // the scene.
                    timelinePiPClip.setOutTimeUs(clipDuration);
                }
            }
            // The command is run first and then registered, so the undo stack only holds commands
            // that have already been applied.
            ClipAddCommand addCommand = new ClipAddCommand(this, currentSceneIndex, newEffectClip, clipInfo, clipDuration);
            addCommand.doCommand();
            UndoRedoManager.instance.addCommand(addCommand);
            // Only activities that implement SceneItemSelectedInterface hear about the new clip.
            // The second argument is always -1 here.
            if (SceneItemSelectedInterface.class.isAssignableFrom(activityProvider.getActivity().getClass())) {
                ((SceneItemSelectedInterface) activityProvider.getActivity()).itemInSceneSelected(newEffectClip, -1);
            }
        }
    }

    /**
     * Shared repaint step. It pauses playback, marks the scene dirty, and rebuilds the thumbnail
     * only when sceneIndex is the current scene.
     */
    public final void refreshSceneThumbnail(int sceneIndex) {
        ToolListenerSceneProvider provider = sceneProvider;
        provider.getScenePlayer().pause();
        provider.getSceneEditor().markSceneDirty(sceneIndex, true);
        if (sceneIndex == provider.getCurrentSceneInfo().sceneIndex.get()) {
            provider.updateCurrentThumbnail();
        }
    }

    /**
     * Swaps oldMovieEffectClip for newMovieEffectClip in the same slot of the scene. The new clip
     * takes over transitions, transform keyframes refitted to the new media, opacity keyframes,
     * border and shadow. ratio and the offsets come from the mask repositioning in replacePipClip
     * and scale or shift each transform keyframe.
     */
    public final void replaceClipWithInfo(MovieEffectClip oldMovieEffectClip, MovieEffectClip newMovieEffectClip, ExtraProjectInfo.ClipExtraInfo oldClipInfo, ExtraProjectInfo.ClipExtraInfo newClipInfo, int sceneIndex, boolean fitToRatio, boolean isQuickFitToRatio, String refFilePath, float ratio, float offsetX, float offsetY) {
        TimelinePiPClip oldPipClip = (TimelinePiPClip) oldMovieEffectClip.getTimelineClip();
        TimelinePiPClip newPipClip = (TimelinePiPClip) newMovieEffectClip.getTimelineClip();
        // Transitions are copied only when set, so a missing transition on the old clip never
        // clears one on the new clip.
        if (oldPipClip.getStartTransition() != null) {
            newPipClip.setStartTransition(oldPipClip.getStartTransition());
        }
        if (oldPipClip.getEndTransition() != null) {
            newPipClip.setEndTransition(oldPipClip.getEndTransition());
        }
        // The scene-wide facts used for every keyframe (mask, rotation, square scene, photo ratio)
        // are worked out once, before the loop.
        if (oldPipClip.hasKeyframes("transform")) {
            boolean hasMask = newPipClip.getMaskEffectParam() != null;
            boolean isRotated = newPipClip.getOrientation() % 180 != 0;
            boolean isSquare = false;
            SizeF screenSize = ScenePlayer.getInstance().getSceneSize();
            // The square test uses exact float equality, which holds for a scene such as
            // 1080x1080.
            if (screenSize.getWidth() / screenSize.getHeight() == 1f) {
                isSquare = true;
            }
            // photoRatio is read only in the masked, rotated, non-square case below.
            Rational photoRatio = BitmapUtils2.getImageSize(newPipClip.getFilePath());
            for (Effect2 effect : (Collection<Effect2>) oldPipClip.getKeyframesSortedBy("transform").values()) {
                if (effect instanceof KenBurnsParams) {
                    // Each keyframe is copied, so the old clip's keyframes stay unchanged if the
                    // old clip is brought back.
                    KenBurnsParams kenBurnsParams = ((KenBurnsParams) effect).copy();
                    String filePath = newPipClip.getFilePath();

                    float kenBurnsParamsWidth = kenBurnsParams.getWidth();
                    float kenBurnsParamsHeight = kenBurnsParams.getHeight();

                    SizeF screen = ScenePlayer.getInstance().getSceneSize();

                    String mimeType = "";
                    int orientation = 0;

                    // Orientation
                    MediaMetadataRetriever retriever = null;
                    // Reads the new file's mime type and rotation. Any failure is swallowed,
                    // leaving orientation at 0 and mimeType at whatever was set before the
                    // failure.
                    try {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(App.instance.getApplicationContext(), Uri.parse(filePath));
                        mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        // parseInt throws when the rotation key is missing. That exception lands
                        // in the catch, and orientation stays 0.
                        orientation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    } catch (Exception ignored) {
                    } finally {
                        // release() runs in finally, so the retriever is freed on both success and
                        // failure.
                        if (retriever != null) {
                            try {
                                retriever.release();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    boolean isVideo = mimeType != null && mimeType.startsWith("video/");
                    // Only a video rotated by 90 or 270 degrees has its sides swapped.
                    boolean isVideoPort = isVideo && orientation % 180 != 0;

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Only decode the bounds
                    opts.inJustDecodeBounds = true;
                    // Only the image header is read into opts.outWidth and opts.outHeight. No
                    // pixel buffer is allocated.
                    BitmapFactory.decodeFile(filePath, opts);

                    float srcWidth = isVideoPort ? (float) opts.outHeight : (float) opts.outWidth;
                    float srcHeight = isVideoPort ? (float) opts.outWidth : (float) opts.outHeight;

                    // The keyframe's box in scene units. Its larger side becomes the square the
                    // new media is fitted into, as in computeClipSize but without that method's
                    // clamp.
                    float fW = kenBurnsParamsWidth * screen.getWidth();
                    float fH = kenBurnsParamsHeight * screen.getHeight();

                    float factor = Math.max(fW, fH);
                    Matrix m = new Matrix();
                    m.setRectToRect(new RectF(0, 0, srcWidth, srcHeight), new RectF(0, 0, factor, factor), Matrix.ScaleToFit.CENTER);
                    float[] matValue = new float[9];
                    m.getValues(matValue);
                    // The uniform CENTER scale applied to both source sides keeps the new media's
                    // aspect ratio.
                    float destWidth = srcWidth * matValue[Matrix.MSCALE_X];
                    float destHeight = srcHeight * matValue[Matrix.MSCALE_Y];

                    // Converted back to fractions of the scene so that the values can go into
                    // KenBurnsParams.
                    float widthF = destWidth / screen.getWidth();
                    float heightF = destHeight / screen.getHeight();

                    SizeF photoSize = new SizeF(widthF, heightF);

                    float width = photoSize.getWidth();
                    float height = photoSize.getHeight();

                    // A masked clip with rotated media is reshaped. On a square scene the sides
                    // are swapped. Otherwise they are rescaled by the photo ratio: for example, a
                    // ratio of 4/3 turns 0.6x0.45 into 0.45x0.6.
                    if (hasMask && isRotated) {
                        if (!isSquare) {
                            float photoRatioF = (float) photoRatio.getNumerator() / photoRatio.getDenominator();
                            height *= photoRatioF;
                            width /= photoRatioF;
                        } else {
                            // Swap side for portrait
                            float tmp = width;
                            width = height;
                            height = tmp;
                        }
                    }

                    // Example: ratio 1.2 with offsetX 0.05 turns width 0.4 into 0.48 and moves
                    // positionX from 0.5 to 0.55.
                    kenBurnsParams.setSize(width * ratio, height * ratio);
                    kenBurnsParams.setPosition(kenBurnsParams.getPositionX() + offsetX,
                            kenBurnsParams.getPositionY() + offsetY);
                    newPipClip.addKeyframe("transform", kenBurnsParams);
                }
            }
        }

        // Opacity keyframes are shared as they are, without being copied or rescaled.
        if (oldPipClip.hasKeyframes("opacity")) {
            for (Effect2 effect : (Collection<Effect2>) oldPipClip.getKeyframesSortedBy("opacity").values()) {
                newPipClip.addKeyframe("opacity", effect);
            }
        }

        // Border and shadow settings are copied one by one from the old clip.
        newPipClip.setBorderEnabled(oldPipClip.isBorderEnabled());
        newPipClip.setBorderWidth(oldPipClip.getBorderWidth());

        // The two border gradient colors are copied together with the old gradient direction.
        int c1 = oldPipClip.getBorderStartColor();
        int c2 = oldPipClip.getBorderEndColor();
        newPipClip.setBorder(oldPipClip.getBorderGradientDirection(), c1, c2);

        newPipClip.setShadowEnabled(oldPipClip.isShadowEnabled());
        newPipClip.setShadowColor(oldPipClip.getShadowColor());
        newPipClip.setShadowAngle(oldPipClip.getShadowAngle());
        newPipClip.setShadowDistance(oldPipClip.getShadowDistance());
        newPipClip.setColorDegree(oldPipClip.getShadowBlurRadius());

        SceneEditor sceneEditor = sceneProvider.getSceneEditor();
        ProjectItem projectItem = sceneEditor.projectItem;
        ProjectManager projectManager = ProjectManager.instance;
        // The project folder is the prefix used in the path checks below.
        String projectFolderPath = projectManager.getProjectPath(projectItem);
        // Check whether the new clip lies in the project's salient folders
        String pipFilePath = ((TimelinePiPClip) newMovieEffectClip.getTimelineClip()).getFilePath();
        // The new file counts as coming from the project's "elmeto" or "cutout" folders when
        // its path contains either folder path.
        boolean isOldSalient = pipFilePath.contains(projectFolderPath + File.separator + "elmeto")
                || pipFilePath.contains(projectFolderPath + File.separator
                + "cutout");
        // The source-path rule is applied in this order: fitToRatio keeps the old source path,
        // quick fit uses refFilePath, and any other replacement keeps the old path only when the
        // new file is inside one of those project folders.
        if (fitToRatio) {
            // Get origin file path data
            newClipInfo.setIsSalient(oldClipInfo.isSalient());
            newClipInfo.setSourceFilePath(oldClipInfo.getSourceFilePath());
        } else if (isQuickFitToRatio) {
            newClipInfo.setSourceFilePath(refFilePath);
        } else if (isOldSalient) {
            newClipInfo.setSourceFilePath(oldClipInfo.getSourceFilePath());
        }
        // Overrides any earlier salient flag. For example, a plain replacement with both flags
        // false ends with isSalient false even when the file is in one of those folders.
        newClipInfo.setIsSalient(fitToRatio ? oldClipInfo.isSalient() : isQuickFitToRatio);

        // The old clip's index is reused so the new clip takes the same place in the scene. If
        // removal returns -1, nothing is added.
        int index = sceneEditor.removeSubItem(oldMovieEffectClip, sceneIndex);
        if (index > -1) {
            // The scene start is needed because the old clip's begin and end times are absolute on
            // the timeline, while the new clip's are relative to the scene.
            long sceneStartUs = sceneEditor.projectItem.getSceneStartPosition(sceneIndex, false);

            // Only non-video clips take over the old time span. A video keeps the begin and end
            // times the caller already set.
            if (!newPipClip.isVideo()) {
                newMovieEffectClip.setBeginUs(oldMovieEffectClip.getBeginUs() - sceneStartUs);
                newMovieEffectClip.setEndUs(oldMovieEffectClip.getEndUs() - sceneStartUs);
            }
            // The result is checked again, and registration, selection and highlighting happen
            // only after a successful insert.
            index = sceneEditor.addSubItem(sceneIndex, newMovieEffectClip, newClipInfo, index, true);
            if (index > -1) {
                FragmentHelper.getInstance().registerClip(newMovieEffectClip, newClipInfo);
                sceneProvider.getCurrentSceneInfo().setSelectedClip(newMovieEffectClip);
                // The PiP panel left open works on the new clip, its strip listed anew for it.
                PeldeTixFragment pipTool = FragmentHelper.getPeldeTixFragment();
                // Points the open PiP panel at the new clip.
                pipTool.currentClip = newMovieEffectClip;
                pipTool.toolItems.setValue(pipTool.toolItems.getValue());
                refreshSceneThumbnail(sceneIndex);
                // The highlight frame follows the new clip's transform.
                RectFloat rectF = sceneProvider.getSceneEditor().getTimelineTransformInfo(newPipClip, sceneIndex);
                sceneProvider.getHighlightItemController().showHighlight(rectF, null, sceneIndex, newPipClip);
            }
        }
    }

    /**
     * Replaces the clip selected in the current scene with the picked source. A text-tool source
     * either recolors a color clip or becomes a color clip itself. Any other source becomes a new
     * media clip fitted into the old clip's box, with its mask moved to the new media. The flags
     * decide which attributes, premium markers and cutout needs are carried over.
     */
    public final void replacePipClip(boolean fitToRatio, boolean isQuickFitToRatio, boolean isCropToRatio) {
        SourceInfo sourceInfo = intent != null ? (SourceInfo) intent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") : null;

        MovieEffectClip newMovieEffectClip;
        KenBurnsParams kenBurnsParams;
        KenBurnsParams srcKenBurnsParams;
        TimelinePiPClip newPipClip;

        ExtraProjectInfo.ClipExtraInfo clipInfo;
        ExtraProjectInfo.ClipExtraInfo newClipInfo;

        // The field is read into a local once. Every read of it below happens after a SourceInfo
        // was taken from it, so it is non-null there.
        Intent intent = this.intent;
        // Text-tool path. This branch always returns, so the media path further down never sees a
        // TextToolState.
        if (sourceInfo instanceof TextToolState) {
            if (sourceInfo != null) {
                ToolListenerSceneProvider sceneProvider = this.sceneProvider;
                ScenePositionState currentSceneInfo = sceneProvider.getCurrentSceneInfo();
                int sceneIndex = currentSceneInfo.sceneIndex.get();
                // editor holds the clip currently selected in the scene; that is the clip being
                // replaced.
                MovieEffectClip movieEffectClip = currentSceneInfo.editor;

                // Nothing to replace, or the selected item is not a PiP clip: the user sees a
                // message and nothing changes.
                if (movieEffectClip == null || !(movieEffectClip.getTimelineClip() instanceof TimelinePiPClip)) {
                    showSnackbar("Replace type is invalid.");
                    return;
                }

                TimelinePiPClip srcPipClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();

                clipInfo = sceneProvider.getSceneEditor().getClipExtraInfo(movieEffectClip, currentSceneInfo.sceneIndex.get());
                // A selected PiP clip with no extra info is reported with the template name and
                // version, aspect ratio, scene index and file path before the method gives up.
                if (clipInfo == null) {
                    showSnackbar("Replaced clip is invalid.");
                    SceneEditor sceneEditor = sceneProvider.getSceneEditor();
                    if (sceneEditor != null) {
                        ProjectItem projectItem = sceneEditor.projectItem;
                        if (projectItem != null) {
                            String log = "Template: " + projectItem.getTemplateName() + "_" + projectItem.getTemplateVersion() +
                                    "\nRatio: " + APPTemplateParser.AspectRatio.toRatioString(projectItem.getTemplateAspectRatio()) +
                                    "\nSceneIndex: " + sceneIndex +
                                    "\nPiP file path: " + srcPipClip.getFilePath();
                            CrashReporter.recordException(new Exception(log));
                        }
                    }
                    return;
                }

                TextToolState textToolState = (TextToolState) sourceInfo;
                // A color clip is only recolored. SceneIndexCommand gets the new color and the old
                // color, so undo can restore the old one.
                if (srcPipClip.isColorPattern()) {
                    int srcColor = srcPipClip.getColorPattern().getBackgroundColor();
                    int destColor = textToolState.textToolViewModel.color;
                    SceneIndexCommand sceneIndexCommand = new SceneIndexCommand(this, sceneIndex, movieEffectClip, destColor, srcColor);
                    sceneIndexCommand.doCommand();
                    UndoRedoManager.instance.addCommand(sceneIndexCommand);
                    return;
                }
                // The new clip keeps the old clip's playing length, out time minus in time.
                long movieDuration = srcPipClip.getOutTimeUs() - srcPipClip.getInTimeUs();
                // Copying the old clip keeps its transform, effects and mask as the starting point
                // for the color clip.
                TimelinePiPClip dstPipClip = srcPipClip.copyClip();
                srcKenBurnsParams = srcPipClip.getFirstTransform();
                dstPipClip.setOriginalDurationUs(sourceInfo.durationUs);
                newMovieEffectClip = new MovieEffectClip();
                newMovieEffectClip.setValid(true);
                newMovieEffectClip.setBeginUs(0);
                newMovieEffectClip.setEndUs(movieDuration);
                newMovieEffectClip.setTimelineClip(dstPipClip);
                /* Update project XML */
                newClipInfo = new ExtraProjectInfo.ClipExtraInfo();
                newClipInfo.setReplaceable(true);
                newClipInfo.setEditable(clipInfo.isEditable());
                newClipInfo.setSourceFilePath(sourceInfo.path);

                // Color-pattern clips returned earlier, so isColorPattern() is false here and the
                // copy always takes the picked color.
                if (!(textToolState.hasChanged && srcPipClip.isColorPattern())) {
                    dstPipClip.setColorPattern(new ColorPattern2(textToolState.textToolViewModel.color));
                }
                newClipInfo.setReplaceable(false);
                newClipInfo.setPipColorBoard(true);
                newClipInfo.setColorPalette(textToolState.hasChanged);
                int defaultColor = clipInfo.getPipColorBoardDefaultColor();
                // An existing non-zero default color is kept. Otherwise the picked color becomes
                // the default.
                newClipInfo.setPipColorBoardDefaultColor(defaultColor != 0 ? defaultColor : textToolState.textToolViewModel.color);
                // Each replacement started from a replace action raises the project's
                // replace-media count by one.
                boolean fromReplace = intent.getBooleanExtra("com.torletro.vad.FROM_REPLACE", false);
                if (fromReplace) {
                    ProjectItem projectItem = sceneProvider.getSceneEditor().projectItem;
                    if (projectItem != null) {
                        projectItem.setReplaceMediaCount(projectItem.getReplaceMediaCount() + 1);
                    }
                }
                // Reposition the masks
                MaskParams maskParams = srcPipClip.getMaskEffectParam();
                // Without a mask these stay at 1, 0 and 0, which leaves the transform unchanged
                // when the command later applies them.
                float ratio = 1f, offsetXRatio = 0f, offsetYRatio = 0f;
                if (maskParams != null) {
                    KenBurnsParams dstKenBurnsParams = dstPipClip.getFirstTransform();
                    SizeF screenSize = ScenePlayer.getInstance().getSceneSize();
                    // Rotated media: swap the sides on a square screen, otherwise rescale by the photo ratio
                    if (dstPipClip.getOrientation() % 180 != 0) {
                        float kenBurnsParamsWidth = dstKenBurnsParams.getWidth();
                        float kenBurnsParamsHeight = dstKenBurnsParams.getHeight();
                        // Exact float equality marks the scene as square.
                        if (screenSize.getWidth() / screenSize.getHeight() == 1f) {
                            dstKenBurnsParams.setSize(kenBurnsParamsHeight, kenBurnsParamsWidth);
                        } else {
                            Rational photoRatio = BitmapUtils2.getImageSize(dstPipClip.getFilePath());
                            float photoRatioF = (float) photoRatio.getNumerator() / photoRatio.getDenominator();
                            dstKenBurnsParams.setSize(kenBurnsParamsWidth / photoRatioF, kenBurnsParamsHeight * photoRatioF);
                        }
                    }
                    MaskParams dstMaskParams = maskParams.copy();
                    // Old photo size, old mask size and new photo size, all in scene units. The
                    // mask size is a fraction of the old photo.
                    float srcWidth = srcKenBurnsParams.getWidth() * screenSize.getWidth(),
                            srcHeight = srcKenBurnsParams.getHeight() * screenSize.getHeight();
                    float srcMaskWidth = dstMaskParams.getSizeX() * srcWidth,
                            srcMaskHeight = dstMaskParams.getSizeY() * srcHeight;
                    float dstWidth = dstKenBurnsParams.getWidth() * screenSize.getWidth(),
                            dstHeight = dstKenBurnsParams.getHeight() * screenSize.getHeight();
                    // Calculate ratio between the mask and the new photo
                    float vRatio = srcMaskWidth / dstWidth, hRatio = srcMaskHeight / dstHeight;
                    // Calculate left and top of photo
                    float srcX0 = srcKenBurnsParams.getPositionX() * screenSize.getWidth() - srcWidth / 2f;
                    // srcX0 and srcY0 are the old photo's left and top edges, worked out from its
                    // center position minus half its size.
                    float srcY0 = srcKenBurnsParams.getPositionY() * screenSize.getHeight() - srcHeight / 2f;
                    // Calculate center of mask, using left or top of photo plus proportion of mask x or y and the photo width or height
                    float srcMaskX0 = srcX0 + dstMaskParams.getCenterPositionX() * srcWidth;
                    // The mask center in scene units: the old photo's edge plus the mask's
                    // fractional center times the photo size.
                    float srcMaskY0 = srcY0 + dstMaskParams.getCenterPositionY() * srcHeight;
                    // Calculate left and top of new photo
                    float dstX0 = dstKenBurnsParams.getPositionX() * screenSize.getWidth() - dstWidth / 2f;
                    float dstY0 = dstKenBurnsParams.getPositionY() * screenSize.getHeight() - dstHeight / 2f;
                    // Calculate offset between mask center of old photo and left/top of new photo
                    float leftOffset = (srcMaskX0 - dstX0) / dstWidth;
                    // The old mask center expressed as a fraction of the new photo, measured from
                    // the new photo's left and top edges.
                    float topOffset = (srcMaskY0 - dstY0) / dstHeight;
                    // Check whether the offset mask is overflow
                    boolean isSizeOverflow = false, isMaskOverflow = false;
                    // Example on a 1000x1000 scene: the old photo is 500x500 centered, the mask is
                    // 0.4, and the new photo is 400x200. The mask center is 500 and the mask is
                    // 200 wide, so 500+100 > 400 sets isMaskOverflow. The sides compare as 200 vs
                    // 400 and 200 vs 200, so there is no size overflow. The result is vRatio 0.5
                    // and hRatio 1, with the mask recentered at 0.5.
                    if (srcMaskX0 - srcMaskWidth / 2f < 0f || srcMaskY0 - srcMaskHeight / 2f < 0f
                            || srcMaskX0 + srcMaskWidth / 2f > dstWidth
                            || srcMaskY0 + srcMaskHeight / 2f > dstHeight) {
                        isMaskOverflow = true;
                    }
                    // The size overflows when the mask is wider or taller than the whole new
                    // photo.
                    if (srcMaskWidth > dstWidth || srcMaskHeight > dstHeight) {
                        isSizeOverflow = true;
                    }
                    // When the mask overflows, center it; when it is also too large, scale the photo
                    if (isMaskOverflow) {
                        if (isSizeOverflow) {
                            // Example: vRatio 0.5 and hRatio 1.25 give ratio 1.25. Then hRatio
                            // becomes 1 and vRatio becomes 0.4, so the mask fills the photo's
                            // height, and the photo is later enlarged by 1.25.
                            ratio = Math.max(vRatio, hRatio);
                            // The larger side fills the photo, the other side is scaled along
                            if (vRatio == ratio) {
                                hRatio *= 1f / vRatio;
                                vRatio = 1f;
                            } else if (hRatio == ratio) {
                                vRatio *= 1f / hRatio;
                                hRatio = 1f;
                            }
                        }
                        // An overflowing mask is always recentered on the new photo.
                        leftOffset = 0.5f;
                        topOffset = 0.5f;
                    }
                    dstMaskParams.setCenterPosition(leftOffset, topOffset);
                    // Set found mask size ratio to new mask
                    dstMaskParams.setSizeX(vRatio);
                    // Mask sizes are stored as fractions of the new photo.
                    dstMaskParams.setSizeY(hRatio);

                    dstPipClip.setMaskEffectParam(dstMaskParams);
                    // A separate copy of the final mask is kept in the clip info as the original
                    // mask keyframe.
                    newClipInfo.setOriginalMaskKeyFrame(dstMaskParams.copy());

                    // Set new mask max ratio to photo
                    if (ratio != 1f) {
                        // The photo is enlarged only when the mask did not fit. ratio is exactly 1
                        // in every other case.
                        float dstKenBurnsParamsWidth = dstKenBurnsParams.getWidth();
                        float dstKenBurnsParamsHeight = dstKenBurnsParams.getHeight();
                        dstKenBurnsParamsWidth *= ratio;
                        dstKenBurnsParamsHeight *= ratio;

                        // Shift the photo by the mask's offset from the old photo center
                        float srcCenterX = srcX0 + srcWidth / 2f;
                        float srcCenterY = srcY0 + srcHeight / 2f;
                        // The shift is the old mask center's distance from the old photo center,
                        // in scene fractions, so the enlarged photo moves toward where the mask
                        // was.
                        offsetXRatio = (srcMaskX0 - srcCenterX) / screenSize.getWidth();
                        offsetYRatio = (srcMaskY0 - srcCenterY) / screenSize.getHeight();
                        dstKenBurnsParams.setSize(dstKenBurnsParamsWidth, dstKenBurnsParamsHeight);
                        dstKenBurnsParams.setPosition(dstKenBurnsParams.getPositionX() + offsetXRatio,
                                dstKenBurnsParams.getPositionY() + offsetYRatio);
                        // The enlarged, shifted transform is written back, and the effect
                        // parameters are resynced with it.
                        dstPipClip.setFirstTransform(dstKenBurnsParams);
                        dstPipClip.syncEffectParams();
                    }
                }
                UndoRedoCommand cmd;
                // Logo clips go through ClipLogoCommand together with a copy of the old transform.
                // Any other clip goes through ClipTransformCommand, which gets the old source path
                // and the mask ratio and offsets.
                if (clipInfo.isDefaultLogo() || clipInfo.isLogo()) {
                    TimelinePiPClip timelinePiPClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
                    KenBurnsParams copiedKenBurnsParams = timelinePiPClip.getFirstTransform().copy();
                    cmd = new ClipLogoCommand(this, clipInfo, sceneIndex, newMovieEffectClip, movieEffectClip, copiedKenBurnsParams);
                } else {
                    String refFilePath = clipInfo.getSourceFilePath();
                    cmd = new ClipTransformCommand(this, movieEffectClip, newMovieEffectClip, clipInfo, newClipInfo, sceneIndex, refFilePath, ratio, offsetXRatio, offsetYRatio);
                }
                // Run first, then registered for undo, the same way as in addClipFromSource.
                cmd.doCommand();
                UndoRedoManager.instance.addCommand(cmd);
                if (SceneItemSelectedInterface.class.isAssignableFrom(activityProvider.getActivity().getClass())) {
                    ((SceneItemSelectedInterface) activityProvider.getActivity()).itemInSceneSelected(newMovieEffectClip, -1);
                }
            }
            // Ends the text-tool path, whether or not a replacement was made.
            return;
        }

        // Media path. A null source leaves the scene as it is.
        if (sourceInfo != null) {
            // The cast requires activityProvider to be a Context. The picked album name is saved
            // before any check on the selected clip.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Context) activityProvider);
            pref.edit()
                    .putString("key_default_logo_album", sourceInfo.albumName)
                    .apply();

            ToolListenerSceneProvider sceneProvider = this.sceneProvider;
            ScenePositionState currentSceneInfo = sceneProvider.getCurrentSceneInfo();
            int sceneIndex = currentSceneInfo.sceneIndex.get();
            MovieEffectClip movieEffectClip = currentSceneInfo.editor;

            // The same selection checks as the text-tool path, with the replace flags added to the
            // crash log.
            if (movieEffectClip == null || !(movieEffectClip.getTimelineClip() instanceof TimelinePiPClip)) {
                showSnackbar("Replace type is invalid.");
                return;
            }

            TimelinePiPClip srcPipClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();

            clipInfo = sceneProvider.getSceneEditor().getClipExtraInfo(movieEffectClip, currentSceneInfo.sceneIndex.get());
            if (clipInfo == null) {
                showSnackbar("Replaced clip is invalid.");
                SceneEditor sceneEditor = sceneProvider.getSceneEditor();
                if (sceneEditor != null) {
                    ProjectItem projectItem = sceneEditor.projectItem;
                    if (projectItem != null) {
                        String log = "replacePip(" + (fitToRatio ? "true" : "false") + ", " + (isQuickFitToRatio ? "true" : "false") + ")" +
                                "\nTemplate: " + projectItem.getTemplateName() + "_" + projectItem.getTemplateVersion() +
                                "\nRatio: " + APPTemplateParser.AspectRatio.toRatioString(projectItem.getTemplateAspectRatio()) +
                                "\nSceneIndex: " + sceneIndex +
                                "\nPiP file path: " + srcPipClip.getFilePath();
                        CrashReporter.recordException(new Exception(log));
                    }
                }
                return;
            }

            // A still image keeps the old clip's length. For a video this is recomputed below.
            long movieDuration = srcPipClip.getOutTimeUs() - srcPipClip.getInTimeUs();
            newPipClip = new TimelinePiPClip(sourceInfo.path, sourceInfo.mimeType, 0, 0, sourceInfo.orientation);
            // The new media is fitted into the old clip's box, not into a fresh 0.5x0.5 box.
            SizeF clipSize = computeClipSize(sourceInfo, srcPipClip);
            srcKenBurnsParams = srcPipClip.getFirstTransform();
            // The old transform is copied, so the new clip keeps its position and rotation and
            // only the size changes.
            KenBurnsParams resizedKenBurnsParams = srcKenBurnsParams.copy();
            resizedKenBurnsParams.setSize(clipSize.getWidth(), clipSize.getHeight());
            newPipClip.setFirstTransform(resizedKenBurnsParams);
            // The fitted size is also recorded as the clip's default scale.
            newPipClip.setDefaultScale(clipSize.getWidth(), clipSize.getHeight());
            boolean needTrim = false;
            // For a video the length is based on the scene. For example, in a 5 s scene an 8 s
            // video needs a trim and gets 5 s, while a 3 s video gets its own 3 s.
            if (newPipClip.isVideo()) {
                movieDuration = sceneProvider.getScenePlayer().getSceneDuration(sceneIndex);
                needTrim = sourceInfo.durationUs > movieDuration;
                movieDuration = needTrim ? movieDuration : Math.min(movieDuration, sourceInfo.durationUs);
            }

            newPipClip.setInTimeUs(0);
            newPipClip.setOutTimeUs(movieDuration);
            newPipClip.setOriginalDurationUs(sourceInfo.durationUs);
            // The old clip's reference script path is carried over to the new clip.
            newPipClip.setReferenceScriptPath(srcPipClip.getReferenceScriptPath());

            boolean fadeIn = srcPipClip.isFadeInEnabled();
            boolean fadeOut = srcPipClip.isFadeOutEnabled();

            newPipClip.setFadeInEnabled(fadeIn);
            newPipClip.setFadeOutEnabled(fadeOut);
            // Effect parameters are synced only when at least one fade is on.
            if (fadeIn || fadeOut) {
                newPipClip.syncEffectParams();
            }

            // Only the in-animation is copied, with its duration and path.
            Animation in = srcPipClip.getInAnimation();
            if (in != null) {
                String inPath = in.getPiPAnimation();
                newPipClip.setAnimationIn(in.getDuration(), inPath);
            }

            // In any of the three ratio modes, the user rotation is copied onto both the timeline
            // clip and its MovieEffectClip.
            if (fitToRatio || isQuickFitToRatio || isCropToRatio) {
                newPipClip.setUserRotate(movieEffectClip.getUserRotate());
            }

            // Missing color effects are filled in after all copying is done.
            applyDefaultClipSettings(newPipClip);

            newMovieEffectClip = new MovieEffectClip();
            newMovieEffectClip.setValid(true);
            newMovieEffectClip.setBeginUs(0);
            newMovieEffectClip.setEndUs(movieDuration);
            newMovieEffectClip.setTimelineClip(newPipClip);

            if (fitToRatio || isQuickFitToRatio || isCropToRatio) {
                newMovieEffectClip.setUserRotate(movieEffectClip.getUserRotate());
            }
            /* Update project XML */
            newClipInfo = new ExtraProjectInfo.ClipExtraInfo();
            newClipInfo.setReplaceable(true);
            // A tap in the scene chooses the new clip as it chose the one it replaces.
            newClipInfo.setEditable(clipInfo.isEditable());
            // The source path recorded for the new clip is the picked file.
            newClipInfo.setSourceFilePath(sourceInfo.path);
            // The text-to-image flag is set when the new path matches or the old clip already had
            // the flag.
            if (newPipClip.getFilePath().contains("Text to Image") ||
                    clipInfo.isTextToImage()) {
                newClipInfo.setIsTextToImage(true);
            }
            // A LabelState source stores its label as the clip's style guid.
            if (sourceInfo instanceof LabelState) {
                String label = ((LabelState) sourceInfo).label;
                newClipInfo.setStyleGuid(label);
            }
            if (isCropToRatio) {
                // Premium removal is set when the source is a MediaSourceItem or the old clip
                // already had it.
                boolean premiumRemoval = sourceInfo instanceof MediaSourceItem || clipInfo.isPremiumRemoval();
                newClipInfo.setPremiumRemoval(premiumRemoval);
                boolean premiumElmeTo = sourceInfo instanceof FontStyleItem || clipInfo.isPremiumElmeTo();
                newClipInfo.setPremiumElmeTo(premiumElmeTo);
                // A FontCategoryItem source always clears the premium elmeto flag, overriding the
                // line above.
                if (sourceInfo instanceof FontCategoryItem) {
                    newClipInfo.setPremiumElmeTo(false);
                }
                newClipInfo.setIsNeedCutout(clipInfo.isNeedCutout());
            }

            // In either fit mode, a still image is marked as needing a cutout; videos are not.
            if (fitToRatio || isQuickFitToRatio) {
                if (!newPipClip.isVideo()) {
                    newClipInfo.setIsNeedCutout(true);
                }
            }

            boolean fromReplace = intent.getBooleanExtra("com.torletro.vad.FROM_REPLACE", false);
            if (fromReplace) {
                ProjectItem projectItem = sceneProvider.getSceneEditor().projectItem;
                if (projectItem != null) {
                    projectItem.setReplaceMediaCount(projectItem.getReplaceMediaCount() + 1);
                }
            }

            // Reposition the masks
            MaskParams maskParams = srcPipClip.getMaskEffectParam();
            float ratio = 1f, offsetXRatio = 0f, offsetYRatio = 0f;
            if (maskParams != null) {
                // The mask is moved only in a plain or crop replacement. In either fit mode the
                // new clip gets no mask here, so ratio and the offsets stay neutral.
                if (!fitToRatio && !isQuickFitToRatio) {
                    // The computation below follows the same steps as the text-tool path, using
                    // the freshly fitted transform of newPipClip.
                    KenBurnsParams dstKenBurnsParams = newPipClip.getFirstTransform();
                    SizeF screenSize = ScenePlayer.getInstance().getSceneSize();
                    // Rotated media: swap the sides on a square screen, otherwise rescale by the photo ratio
                    if (newPipClip.getOrientation() % 180 != 0) {
                        float kenBurnsParamsWidth = dstKenBurnsParams.getWidth();
                        float kenBurnsParamsHeight = dstKenBurnsParams.getHeight();
                        if (screenSize.getWidth() / screenSize.getHeight() == 1f) {
                            dstKenBurnsParams.setSize(kenBurnsParamsHeight, kenBurnsParamsWidth);
                        } else {
                            Rational photoRatio = BitmapUtils2.getImageSize(newPipClip.getFilePath());
                            float photoRatioF = (float) photoRatio.getNumerator() / photoRatio.getDenominator();
                            dstKenBurnsParams.setSize(kenBurnsParamsWidth / photoRatioF, kenBurnsParamsHeight * photoRatioF);
                        }
                    }
                    MaskParams dstMaskParams = maskParams.copy();
                    float srcWidth = srcKenBurnsParams.getWidth() * screenSize.getWidth(),
                            srcHeight = srcKenBurnsParams.getHeight() * screenSize.getHeight();
                    float srcMaskWidth = dstMaskParams.getSizeX() * srcWidth,
                            srcMaskHeight = dstMaskParams.getSizeY() * srcHeight;
                    float dstWidth = dstKenBurnsParams.getWidth() * screenSize.getWidth(),
                            dstHeight = dstKenBurnsParams.getHeight() * screenSize.getHeight();
                    // Calculate ratio between the mask and the new photo
                    float vRatio = srcMaskWidth / dstWidth, hRatio = srcMaskHeight / dstHeight;
                    // Calculate left and top of photo
                    float srcX0 = srcKenBurnsParams.getPositionX() * screenSize.getWidth() - srcWidth / 2f;
                    float srcY0 = srcKenBurnsParams.getPositionY() * screenSize.getHeight() - srcHeight / 2f;
                    // Calculate center of mask, using left or top of photo plus proportion of mask x or y and the photo width or height
                    float srcMaskX0 = srcX0 + dstMaskParams.getCenterPositionX() * srcWidth;
                    float srcMaskY0 = srcY0 + dstMaskParams.getCenterPositionY() * srcHeight;
                    // Calculate left and top of new photo
                    float dstX0 = dstKenBurnsParams.getPositionX() * screenSize.getWidth() - dstWidth / 2f;
                    float dstY0 = dstKenBurnsParams.getPositionY() * screenSize.getHeight() - dstHeight / 2f;
                    // Calculate offset between mask center of old photo and left/top of new photo
                    float leftOffset = (srcMaskX0 - dstX0) / dstWidth;
                    float topOffset = (srcMaskY0 - dstY0) / dstHeight;
                    // Check whether the offset mask is overflow
                    boolean isSizeOverflow = false, isMaskOverflow = false;
                    // The overflow test compares the mask edges in scene units against the new
                    // photo's width and height, exactly as in the text-tool path.
                    if (srcMaskX0 - srcMaskWidth / 2f < 0f || srcMaskY0 - srcMaskHeight / 2f < 0f
                            || srcMaskX0 + srcMaskWidth / 2f > dstWidth
                            || srcMaskY0 + srcMaskHeight / 2f > dstHeight) {
                        isMaskOverflow = true;
                    }
                    if (srcMaskWidth > dstWidth || srcMaskHeight > dstHeight) {
                        isSizeOverflow = true;
                    }
                    // When the mask overflows, center it; when it is also too large, scale the photo
                    if (isMaskOverflow) {
                        if (isSizeOverflow) {
                            // The larger ratio decides the enlargement. The mask side that matches
                            // it is set to fill the photo, and the other side is scaled by the
                            // same factor.
                            ratio = Math.max(vRatio, hRatio);
                            // The larger side fills the photo, the other side is scaled along
                            if (vRatio == ratio) {
                                hRatio *= 1f / vRatio;
                                vRatio = 1f;
                            } else if (hRatio == ratio) {
                                vRatio *= 1f / hRatio;
                                hRatio = 1f;
                            }
                        }
                        leftOffset = 0.5f;
                        topOffset = 0.5f;
                    }
                    dstMaskParams.setCenterPosition(leftOffset, topOffset);
                    // Set found mask size ratio to new mask
                    dstMaskParams.setSizeX(vRatio);
                    dstMaskParams.setSizeY(hRatio);

                    // Both the live mask and a copy kept in the clip info get the repositioned
                    // parameters.
                    newPipClip.setMaskEffectParam(dstMaskParams);
                    newClipInfo.setOriginalMaskKeyFrame(dstMaskParams.copy());

                    // Set new mask max ratio to photo
                    if (ratio != 1f) {
                        float dstKenBurnsParamsWidth = dstKenBurnsParams.getWidth();
                        float dstKenBurnsParamsHeight = dstKenBurnsParams.getHeight();
                        dstKenBurnsParamsWidth *= ratio;
                        dstKenBurnsParamsHeight *= ratio;

                        // Shift the photo by the mask's offset from the old photo center
                        float srcCenterX = srcX0 + srcWidth / 2f;
                        float srcCenterY = srcY0 + srcHeight / 2f;
                        // These offsets are also passed to the command so that transform keyframes
                        // can be shifted the same way in replaceClipWithInfo.
                        offsetXRatio = (srcMaskX0 - srcCenterX) / screenSize.getWidth();
                        offsetYRatio = (srcMaskY0 - srcCenterY) / screenSize.getHeight();
                        dstKenBurnsParams.setSize(dstKenBurnsParamsWidth, dstKenBurnsParamsHeight);
                        dstKenBurnsParams.setPosition(dstKenBurnsParams.getPositionX() + offsetXRatio,
                                dstKenBurnsParams.getPositionY() + offsetYRatio);
                        newPipClip.setFirstTransform(dstKenBurnsParams);
                        newPipClip.syncEffectParams();
                    }
                }
            }

            UndoRedoCommand cmd;
            // Logo clips are replaced through LogoCommand with a copy of the old transform, so the
            // trim check below does not apply to them.
            if (clipInfo.isDefaultLogo() || clipInfo.isLogo()) {
                TimelinePiPClip timelinePiPClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
                kenBurnsParams = timelinePiPClip.getFirstTransform();
                KenBurnsParams copiedKenBurnsParams = kenBurnsParams.copy();
                cmd = new LogoCommand(this, clipInfo, sceneIndex, newMovieEffectClip, movieEffectClip, copiedKenBurnsParams);
                cmd.doCommand();
                UndoRedoManager.instance.addCommand(cmd);
            } else {
                // A video longer than the scene is swapped in at once and then handed to the trim
                // panel.
                if (needTrim) {
                    String refFilePath = clipInfo.getSourceFilePath();
                    // Called directly with both fit flags false and no reference path, so this
                    // swap is not registered with UndoRedoManager here.
                    replaceClipWithInfo(movieEffectClip, newMovieEffectClip, clipInfo, newClipInfo, sceneIndex, false, false, null, ratio, offsetXRatio, offsetYRatio);
                    SceneEditor sceneEditor = sceneProvider.getSceneEditor();
                    // Marked as modified because no command records the direct swap.
                    sceneEditor.setSceneModified(sceneIndex);
                    TrimThumbnailsManager.getInstance().generateThumbnails((TimelinePiPClip) newMovieEffectClip.getTimelineClip());
                    PiPTrimMoveFragment addTrimMoveFragment = new PiPTrimMoveFragment();
                    addTrimMoveFragment.sceneProvider = sceneProvider;
                    addTrimMoveFragment.setMovieEffectClip(newMovieEffectClip);
                    // The listener gets everything the swap needs, including the fit flags, the
                    // reference path and the mask ratio and offsets, so it can finish the edit
                    // after trimming.
                    addTrimMoveFragment.callback = new TrimMoveListener(this, movieEffectClip, clipInfo, newClipInfo, refFilePath, null, ratio, offsetXRatio, offsetYRatio, fitToRatio, isQuickFitToRatio, sceneEditor, newMovieEffectClip, sceneIndex);
                    FragmentManager fm = activityProvider.getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = GlfxUtils.createTransaction(fm, R.anim.tool_panel_enter, R.anim.tool_panel_exit, R.anim.tool_panel_enter, R.anim.tool_panel_exit);
                    transaction.add(R.id.tool_fragment_container_view_full, addTrimMoveFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    // This return skips the command path below.
                    return;
                } else {
                    String refFilePath = clipInfo.getSourceFilePath();
                    // The reference ratio photo is the parent source's path, and it is set only in
                    // quick-fit mode when the source is a ParentState.
                    String refRatioPhotoFilePath = isQuickFitToRatio && sourceInfo instanceof ParentState ? ((ParentState) sourceInfo).parentState.path : null;
                    cmd = new PiPTransformCommand(this, movieEffectClip, newMovieEffectClip, clipInfo, newClipInfo, sceneIndex, fitToRatio, newPipClip, isQuickFitToRatio, refFilePath, refRatioPhotoFilePath, ratio, offsetXRatio, offsetYRatio);
                }
                // Run first, then registered for undo.
                cmd.doCommand();
                UndoRedoManager.instance.addCommand(cmd);
            }
        }
    }

    /**
     * Shows content as a message. It is anchored to the activity's snackbar view when the activity
     * implements SnackbarAnchor; otherwise the anchor is null.
     */
    public final void showSnackbar(String content) {
        AppCompatActivity activity = activityProvider.getActivity();
        // With no activity, the message is dropped silently.
        if (activity == null) {
            return;
        }
        View anchor = null;
        if (SnackbarAnchor.class.isAssignableFrom(activity.getClass())) {
            anchor = ((SnackbarAnchor) activity).snackBarAnchorView();
        }
        ActivityWindowHelper.showMessageOnView(activity, anchor, content);
    }
}
