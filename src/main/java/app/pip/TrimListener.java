/*
 * Receives trim events from PiPTrimMoveFragment for one controller and scene. On completion it
 * reads the current scene index, fetches and copies the clip's extra info, records an
 * AddTrimmedClipCommand with UndoRedoManager, reruns the PiP media check, refreshes the premium
 * view and project, clears the trim thumbnail clip and highlights the clip. On cancel it removes
 * fromClip from the constructor's scene, refreshing the thumbnail when removal succeeds. Both
 * paths clear the trim thumbnail clip.
 */
package app.pip;

import androidx.annotation.NonNull;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import app.background.ClipMediaChecker;

/**
 * Listener to trim clip action
 */
public class TrimListener implements PiPTrimMoveFragment.VideoTrimListener {

    @NonNull
    public final PipClipController editor;
    /**
     * Used only by the cancel path; completion reads the current scene index instead.
     */
    public final int sceneIndex;

    public TrimListener(@NonNull PipClipController editor, int sceneIndex) {
        this.editor = editor;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void onVideoTrimCanceled(MovieEffectClip fromClip, MovieEffectClip toClip) {
        // A null fromClip skips removal; only the trim thumbnail reset runs.
        if (fromClip != null) {
            final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();
            final int removeIndex = sceneEditor.removeSubItem(fromClip, sceneIndex);
            final PipClipController editor = this.editor;

            if (removeIndex != -1) {
                editor.refreshSceneThumbnail(sceneIndex);
            }
        }
        TrimThumbnailsManager.getInstance().setClip(null);
    }

    @Override
    public void onVideoTrimCompleted(MovieEffectClip fromClip, MovieEffectClip toClip) {
        final PipClipController editor = this.editor;
        final ToolListenerSceneProvider sceneProvider = editor.sceneProvider;
        // The scene index is taken from the current scene info at completion and may differ from
        // the sceneIndex field.
        final int runtimeSceneIndex = sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // The info is fetched for fromClip in the runtime scene before the command is built, then
        // handed to it for the add.
        final ClipExtraInfo info = sceneProvider.getSceneEditor().getClipExtraInfo(fromClip, runtimeSceneIndex).copy();

        final AddTrimmedClipCommand cmd = new AddTrimmedClipCommand(this, fromClip, runtimeSceneIndex, info);
        UndoRedoManager.instance.addCommand(cmd);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneProvider.getSceneEditor());
        editor.activityProvider.updatePremiumContentUsedView();
        PipClipController.applyProjectChanges(editor);
        // Cleared on both paths so the thumbnail manager no longer holds the clip.
        TrimThumbnailsManager.getInstance().setClip(null);

        // Highlighting comes last, using fromClip's timeline transform in the runtime scene.
        sceneProvider.getHighlightItemController().showHighlight(sceneProvider.getSceneEditor().getTimelineTransformInfo(fromClip.getTimelineClip(), runtimeSceneIndex), null, runtimeSceneIndex, fromClip.getTimelineClip());
    }
}
