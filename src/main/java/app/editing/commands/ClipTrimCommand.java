/*
 * Supplies postDoCommand and postUndoCommand for a NestedUndoRedoCommand tied to a clip. Both
 * refresh the scene at sceneIndex, mark it modified in the SceneEditor passed to the constructor,
 * and save the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.pip.SceneEditor;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;

public class ClipTrimCommand extends NestedUndoRedoCommand {

    public final TextToolEditor controller;
    public final MovieEffectClip clip;
    public final int sceneIndex;
    public final SceneEditor sceneEditor;

    public ClipTrimCommand(TextToolEditor controller, MovieEffectClip clip, int sceneIndex, SceneEditor sceneEditor) {
        this.controller = controller;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
        this.sceneEditor = sceneEditor;
    }

    @Override
    public void postDoCommand() {
        TextClip textClip = (TextClip) clip.getTimelineClip();
        // Unlike the text property commands, refreshScene gets its first flag as true here; both
        // hooks pass the same arguments.
        controller.refreshScene(sceneIndex, true, true);

        sceneEditor.setSceneModified(sceneIndex);
        // Saving goes through the SceneEditor held by this command, not the one the controller
        // would return at the time.
        ProjectManager.instance.saveProjectFile(sceneEditor, controller.activityProvider.getActivity());
    }

    @Override
    public void postUndoCommand() {
        TextClip textClip = (TextClip) clip.getTimelineClip();
        controller.refreshScene(sceneIndex, true, true);

        sceneEditor.setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(sceneEditor, controller.activityProvider.getActivity());
    }
}
