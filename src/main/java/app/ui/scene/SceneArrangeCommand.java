/*
 * Undoable command that moves a scene: doing it moves from fromIndex to toIndex, and undoing it
 * moves back from toIndex to fromIndex. Each move rebuilds the scene as an item, deletes it and
 * reinserts it. It moves the thumbnail path the same way so the index map follows the scene. It
 * then adjusts video continuity from the lower index and refreshes the affected adapter range.
 */
package app.ui.scene;

import androidx.recyclerview.widget.RecyclerView;

import app.pip.SceneEditor;
import com.torletro.videoaddesigner.toolfragment.arrangescene.ArrangeSceneFragment;
import app.thumbnail.ProjectThumbnailManager;

import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.ui.Scene.SceneArrangeCallback;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class SceneArrangeCommand implements UndoRedoCommand {
    public final SceneArrangeCallback callback;
    public final int fromIndex;
    public final int toIndex;
    public final RecyclerView recyclerView;

    public SceneArrangeCommand(SceneArrangeCallback callback, int fromIndex, int toIndex, RecyclerView recyclerView) {
        super();
        this.callback = callback;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.recyclerView = recyclerView;
    }

    public final void moveScene(int fromIndex, int toIndex) {
        SceneArrangeCallback callback = this.callback;

        // Use SceneItem to move scene rather than scene index
        SceneEditor editor = callback.sceneEditorHost.getSceneEditor();
        boolean saveChildItem = true;
        // Built before deletion, since the scene's data would be gone once it is removed.
        SceneItem fromSceneItem = editor.buildSceneItem(fromIndex, saveChildItem, true);
        editor.deleteScene(fromIndex);
        // toIndex counts positions after the removal. For example, moving index 1 of A B C D E to
        // 3 gives A C D E, then A C D B E.
        editor.insertScene(toIndex, fromSceneItem);

        // Move icon.
        String projectName = callback.sceneEditorHost.getSceneEditor().projectItem.getProjectName();
        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(projectName);
        if (fromIndex != toIndex) {
            String fromPath = thumbnailManager.getThumbnailPath(fromIndex);
            // The file is not deleted, because the same path is reinserted at toIndex.
            thumbnailManager.removeThumbnail(fromIndex, false);
            thumbnailManager.insertThumbnail(toIndex, fromPath);
        }
        //merge same asset scene
        {
            // The range covers every scene whose position changed; moving 1 to 3 refreshes three
            // items, 1 through 3.
            int startIndex = Math.min(fromIndex, toIndex);
            int endIndex = Math.max(fromIndex, toIndex);
            ArrangeSceneFragment.adjustVideoContinuity(callback.sceneEditorHost.getSceneEditor(), startIndex);

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // With no adapter attached, the model still changes but no view refresh is requested.
            if (adapter != null) {
                adapter.notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
            }
        }
    }

    @Override
    public void doCommand() {
        moveScene(fromIndex, toIndex);
    }

    @Override
    public void undoCommand() {
        moveScene(toIndex, fromIndex);
    }
}
