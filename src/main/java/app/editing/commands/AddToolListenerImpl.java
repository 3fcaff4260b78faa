/*
 * Handles the add-toolbar buttons of the editor. Each handler inspects the current scene, built
 * from the scene provider's editor and current scene index, and refuses with a snackbar when a
 * limit is hit: at most MovieEdit.pipCount sub-item tracks, and for video at most three animated
 * clips. Accepted taps either start an activity for a result, with request codes taken from the
 * activity provider, or commit a tool fragment wired with new listeners for text and stickers.
 * Taps are logged through LogAgentUtils along the way.
 */
package app.editing.commands;

import android.app.Activity;
import android.content.Intent;

import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.aiImage.AIImageActivity;
import com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.log.AppLogEvent;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.log.LogKey;
import com.torletro.videoaddesigner.toolfragment.addtool.AddToolFragment;
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import java.util.HashMap;

import app.background.ActivityWindowHelper;
import app.background.CrashReporter;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import app.pip.SceneEditor;
import editpanels.FragmentHelper;
import com.torletro.videoaddesigner.toolfragment.ToolFragmentManager;

/**
 * 添加工具条各按钮的点击处理
 */
public class AddToolListenerImpl implements AddToolFragment.AddToolListener {

    /**
     * Supplies the hosting activity, the snackbar anchor view, request codes and tool-fragment
     * commits.
     */
    public final ToolListenerActivityProvider activityProvider;
    /**
     * Supplies the scene editor, the current scene index and playback control.
     */
    public final ToolListenerSceneProvider sceneProvider;

    public AddToolListenerImpl(ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider, ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    /**
     * Shared gate for adding a canvas element: stops playback, then refuses once the current scene
     * already holds MovieEdit.pipCount sub-item tracks, showing a warning. It also logs an
     * "addImage" tap on every call, so callers that log their own tap record two events.
     */
    public final boolean canAddSubItem() {
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addImage"
        );
        sceneProvider.stopScenePlaying();
        // Reads the index of the scene the user is on at the moment of the tap.
        int currentSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIndex, false, true);
        // Counts tracks, not clips: a scene whose sub-items sit on tracks 0, 2 and 3 counts as 3,
        // however many clips each track holds.
        if (sceneItem.getSubItemIndexSet().size() >= MovieEdit.pipCount) {
            ActivityWindowHelper.showFragmentMessage(activityProvider.getActivity(), activityProvider.snackBarAnchorView(), R.string.max_number_of_canvas_elements_warning);
            return false;
        }
        return true;
    }

    @Override
    public final void onAddImageClicked() {
        // Each launch path in this class checks canAddSubItem before launching, and that check
        // also stops playback.
        if (!canAddSubItem()) {
            return;
        }
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addImage"
        );
        Activity activity = activityProvider.getActivity();
        // Image, video and color board share this picker and one request code; the CLIP_TYPE extra
        // tells the picker which mode to open in.
        Intent intent = new Intent(activity, ClipSelectionActivity.class);
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Image);
        // CLEAR_TOP with SINGLE_TOP brings an existing picker instance back to the top, clearing
        // activities above it, instead of starting another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, activityProvider.getAddPipRequestCode());
    }

    @Override
    public final void onAddVideoClicked() {
        if (!canAddSubItem()) {
            return;
        }
        sceneProvider.stopScenePlaying();
        int currentSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIndex, false, true);
        // Counts animated clips over every track of the scene, separately from the track cap
        // checked above; e.g. tracks holding 1 and 2 animated clips give 3, which hits the limit
        // below.
        int videoCount = 0;
        for (Integer trackIndex : sceneItem.getSubItemIndexSet()) {
            for (MovieEffectClip movieEffectClip : sceneItem.getSubItems(trackIndex)) {
                if (ClipTypeChecker.isAnimatedClip(movieEffectClip.getTimelineClip())) {
                    ++videoCount;
                }
            }
        }

        // The three-video cap is a literal here and does not depend on MovieEdit.pipCount.
        if (videoCount >= 3) {
            ActivityWindowHelper.showFragmentMessage(activityProvider.getActivity(), activityProvider.snackBarAnchorView(), R.string.msg_scene_video_limit);
            return;
        }

        // Logged only after both limits pass, so a refused video tap records just the shared
        // addImage event.
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addVideo"
        );
        Activity activity = activityProvider.getActivity();
        Intent intent = new Intent(activity, ClipSelectionActivity.class);
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Video);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, activityProvider.getAddPipRequestCode());
    }

    @Override
    public final void onAddColorBoardClicked() {
        if (!canAddSubItem()) {
            return;
        }
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addColorBoard"
        );
        Activity activity = activityProvider.getActivity();
        Intent intent = new Intent(activity, ClipSelectionActivity.class);
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.ColorBoard);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, activityProvider.getAddPipRequestCode());
    }

    @Override
    public final void onAddTextClicked() {
        // Text does not go through canAddSubItem, so it repeats the stop, the scene build and the
        // track-cap check inline and logs only addText.
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addText"
        );

        sceneProvider.stopScenePlaying();
        int currentSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        SceneEditor sceneEditor = sceneProvider.getSceneEditor();
        SceneItem sceneItem = sceneEditor.buildSceneItem(currentSceneIndex, false, true);
        // A null scene item is reported to crash reporting along with the scene index and shown as
        // a message, and nothing is opened.
        if (sceneItem == null) {
            String msg = "currentSceneIndex = " + currentSceneIndex;
            CrashReporter.logMessage(msg);
            CrashReporter.recordException(new Exception("GlobalToolListenerImp:onAddTextClicked -> sceneItem null"));
            ActivityWindowHelper.showMessageOnView(activityProvider.getActivity(), activityProvider.snackBarAnchorView(),
                    "Fail to add text, please try again or reload project.");
            return;
        }
        if (sceneItem.getSubItemIndexSet().size() >= MovieEdit.pipCount) {
            ActivityWindowHelper.showFragmentMessage(activityProvider.getActivity(), activityProvider.snackBarAnchorView(), R.string.max_number_of_canvas_elements_warning);
            return;
        }
        TextDraggableFragment textDraggableFragment;
        // One text fragment is created lazily under a lock on FragmentHelper and reused across
        // taps, so every field set below overwrites what the previous tap set.
        synchronized (FragmentHelper.class) {
            if (FragmentHelper.textDraggableFragment == null) {
                FragmentHelper.textDraggableFragment = new TextDraggableFragment();
            }
            textDraggableFragment = FragmentHelper.textDraggableFragment;
        }
        boolean simpleProject = sceneProvider.getSceneEditor().isSimpleProject();
        boolean inlineStyle = sceneProvider.getSceneEditor().isProductOrPhotoProject();
        // Simple and product/photo projects get the static text type, and only product/photo
        // projects also hide the animated choice; e.g. a simple project that is not product/photo
        // gets the static type with the animated choice still shown.
        textDraggableFragment.currentType = simpleProject || inlineStyle ? TextDraggableFragment.staticType : TextDraggableFragment.animatedType;
        textDraggableFragment.hideAnimated = inlineStyle;
        // New listener objects are made on each tap, bound to the current providers.
        MotionGraphicsTextToolListenerImp textToolImp = new MotionGraphicsTextToolListenerImp(activityProvider, sceneProvider);
        TextToolEditor textToolEditor = new TextToolEditor(activityProvider, sceneProvider);
        textDraggableFragment.toolHelper = textToolImp;
        textDraggableFragment.draggableListener = textToolEditor;
        Activity activity = activityProvider.getActivity();
        activityProvider.commitToolFragment(textDraggableFragment, true, activity);
    }

    @Override
    public final void onAddStickerClicked() {
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addSticker"
        );
        // The addSticker tap is logged before the gate runs, so it is recorded even when the cap
        // refuses it.
        if (canAddSubItem()) {
            StickerFragment stickerFragment = ToolFragmentManager.getAddStickerFragment();
            boolean simpleProject = sceneProvider.getSceneEditor().isSimpleProject();
            boolean inlineStyle = sceneProvider.getSceneEditor().isProductOrPhotoProject();
            // Same rule as for text: the static sticker group for simple or product/photo
            // projects, the animated group otherwise.
            stickerFragment.stickerGroup = simpleProject || inlineStyle ? "G_STATIC" : "G_ANIMATED";
            stickerFragment.inlineStyle = inlineStyle;
            stickerFragment.toolListener = new StickerToolHandler(sceneProvider, activityProvider);
            Activity activity = activityProvider.getActivity();
            activityProvider.commitToolFragment(stickerFragment, true, activity);
        }
    }

    @Override
    public final void onAddAIImageClicked() {
        if (!canAddSubItem()) {
            return;
        }
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addImage"
        );
        // The scene is rebuilt here to send the used track count, next to MovieEdit.pipCount, as
        // extras to the AI image screen.
        int currentSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIndex, false, true);
        final int maxScenePipCount = MovieEdit.pipCount;
        final int currentScenePipCount = sceneItem.getSubItemIndexSet().size();
        HashMap<LogKey, String> eventArgs = new HashMap<>();
        final String fromWhat = "portrait_MainMenu";
        eventArgs.put(LogKey.fromWhat, fromWhat);
        // This button records the ZaltaVikClick event with fromWhat portrait_MainMenu, the same
        // event and argument the ZaltaVik button sends.
        LogAgentUtils.logEvent(AppLogEvent.ZaltaVikClick, eventArgs);
        Intent intent = new Intent(activityProvider.getActivity(), AIImageActivity.class);
        intent.putExtra("com.torletro.vad.MAX_SCENE_PIP_COUNT", maxScenePipCount);
        intent.putExtra("com.torletro.vad.CURRENT_SCENE_PIP_COUNT", currentScenePipCount);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result comes back under the code from getImportAIImageRequestCode rather than the
        // add-PiP code.
        activityProvider.getActivity().startActivityForResult(intent, activityProvider.getImportAIImageRequestCode());
    }

    @Override
    public final void onAddZaltaVikClicked() {
        // The tap is logged before the limit check, so a refused tap is still recorded.
        LogAgentUtils.logEventWithTapAction(
                AppLogEvent.EditMenu,
                "addZaltaVik"
        );
        if (canAddSubItem()) {
            HashMap<LogKey, String> eventArgs = new HashMap<>();
            final String fromWhat = "portrait_MainMenu";
            eventArgs.put(LogKey.fromWhat, fromWhat);
            LogAgentUtils.logEvent(AppLogEvent.ZaltaVikClick, eventArgs);
            Intent intent = new Intent(activityProvider.getActivity(), ZaltaVikActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The result comes back under the ZaltaVik import request code.
            activityProvider.getActivity().startActivityForResult(intent, activityProvider.getImportZaltaVikRequestCode());
        }
    }

}
