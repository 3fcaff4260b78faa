/*
 * Undoable insertion of one scene at a fixed index in the owning fragment. Doing it places the
 * item through replaceSceneAt, and undoing removes whatever sits at the same index. Both
 * directions refresh the scene player's movie and then save the project file. Undo relies on the
 * index still addressing the inserted scene, so commands must be undone in reverse order.
 */
package app.addscene;

import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class InsertSceneCommand implements UndoRedoCommand {
    public final int index;
    public final AddSceneFragment owner;
    public final SceneItem item;

    public InsertSceneCommand(AddSceneFragment owner, SceneItem item, int index) {
        this.owner = owner;
        this.item = item;
        this.index = index;
    }

    @Override
    public final void doCommand() {
        AddSceneFragment owner = this.owner;
        AddSceneFragment.replaceSceneAt(owner, this.item, this.index);
        // Refreshing before saving lets the player show the changed scene list; the save then
        // writes the same state to the project file.
        owner.editActivity.getScenePlayer().refreshMovie();
        ProjectManager.instance.saveProjectFile(owner.editActivity.getSceneEditor(), owner.getActivity());
    }

    @Override
    public final void undoCommand() {
        AddSceneFragment owner = this.owner;
        AddSceneFragment.removeSceneAt(owner, this.index);
        owner.editActivity.getScenePlayer().refreshMovie();
        ProjectManager.instance.saveProjectFile(owner.editActivity.getSceneEditor(), owner.getActivity());
    }
}
