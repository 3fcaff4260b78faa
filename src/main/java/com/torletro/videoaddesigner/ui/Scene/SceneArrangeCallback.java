package com.torletro.videoaddesigner.ui.Scene;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.scene.SceneArrangeCommand;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

/**
 * Drag callback of the scene list (SceneAdapter.touchHelper's): the dragged item follows the
 * finger, and when it is dropped the move from where the drag began to where it ended runs once
 * as a SceneArrangeCommand, which is kept for undo. Drags start from the item's controls
 * (SceneTouchListener), not on long press; swiping is off.
 */
public class SceneArrangeCallback extends ItemTouchHelper.Callback {
    public final ToolListenerSceneProvider sceneEditorHost;
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public SceneArrangeCallback(ToolListenerSceneProvider sceneEditorHost) {
        this.sceneEditorHost = sceneEditorHost;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = from;
        }
        dragTo = to;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /** The drop: the scenes themselves move now, in one command. */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int from = dragFrom;
        int to = dragTo;
        dragFrom = RecyclerView.NO_POSITION;
        dragTo = RecyclerView.NO_POSITION;
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || from == to) {
            return;
        }
        SceneArrangeCommand command = new SceneArrangeCommand(this, from, to, recyclerView);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
        sceneEditorHost.getScenePlayer().refreshWithReCompile();
    }
}
