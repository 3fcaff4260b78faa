/*
 * Undoable command that sets a scene's clip and its extra info together and saves the project
 * file. doCommand refreshes the scene with the new clip through ClipIntentHandler.refreshScene,
 * passing false, stores info, saves and updates the premium view. undoCommand does the same with
 * oldClip and oldInfo, but only when oldClip is non-null.
 */
package app.pip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Clip extra info change command action
 */
public class ClipExtraInfoCommand implements UndoRedoCommand {
    @NonNull
    public final ClipIntentHandler owner;

    @NonNull
    public final MovieEffectClip clip;

    /**
     * May be null; undo then does nothing, so the new clip and new info both stay.
     */
    @Nullable
    public final MovieEffectClip oldClip;

    @NonNull
    public final ClipExtraInfo info, oldInfo;

    public final int sceneIndex;

    public ClipExtraInfoCommand(@NonNull ClipIntentHandler owner,
                                @NonNull MovieEffectClip clip,
                                int sceneIndex,
                                @NonNull ClipExtraInfo info,
                                @Nullable MovieEffectClip oldClip,
                                @NonNull ClipExtraInfo oldInfo) {
        this.owner = owner;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
        this.info = info;
        this.oldClip = oldClip;
        this.oldInfo = oldInfo;
    }

    @Override
    public void doCommand() {
        ClipIntentHandler.refreshScene(owner, clip, sceneIndex, false);
        // Info always goes to the entry addressed by sceneIndex with the other two indices 0,
        // whichever clip was refreshed.
        owner.sceneProvider.getSceneEditor().projectItem.setClipExtraInfo(sceneIndex, 0, 0, info);
        // Saved after the info is stored, so the file holds both the refreshed clip and its info.
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        owner.activityProvider.updatePremiumContentUsedView();
    }

    @Override
    public void undoCommand() {
        // oldInfo is non-null yet is applied only together with oldClip.
        if (oldClip != null) {
            ClipIntentHandler.refreshScene(owner, oldClip, sceneIndex, false);
            owner.sceneProvider.getSceneEditor().projectItem.setClipExtraInfo(sceneIndex, 0, 0, oldInfo);
            ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
            owner.activityProvider.updatePremiumContentUsedView();
        }
    }
}
