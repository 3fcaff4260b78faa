/*
 * Undoable removal of one scene at a fixed index in the owning fragment, the mirror of
 * InsertSceneCommand. The removed item is kept so undo can put it back through replaceSceneAt at
 * the same index. Each direction refreshes the player and saves the project. Note that the
 * constructor takes the index before the item, unlike the insert command.
 */
package app.addscene;

import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class RemoveSceneCommand implements UndoRedoCommand {
    public final int index;
    public final AddSceneFragment owner;
    public final SceneItem item;

    public RemoveSceneCommand(AddSceneFragment owner, int index, SceneItem item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void doCommand() {
        AddSceneFragment owner = this.owner;
        // The index must still address the scene held in item, or undo will restore it at a
        // shifted position.
        AddSceneFragment.removeSceneAt(owner, this.index);
        owner.editActivity.getScenePlayer().refreshMovie();
        ProjectManager.instance.saveProjectFile(owner.editActivity.getSceneEditor(), owner.getActivity());
    }

    @Override
    public final void undoCommand() {
        AddSceneFragment owner = this.owner;
        AddSceneFragment.replaceSceneAt(owner, this.item, this.index);
        owner.editActivity.getScenePlayer().refreshMovie();
        ProjectManager.instance.saveProjectFile(owner.editActivity.getSceneEditor(), owner.getActivity());
    }
}
