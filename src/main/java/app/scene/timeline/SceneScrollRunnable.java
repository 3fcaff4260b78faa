package app.scene.timeline;

import app.binding.ScenePanelBinding;

/**
 * Runs after the scene list was updated. Kind 1: scrolls the scene at position fully into view and
 * refreshes the edit screen's current scene index text.
 */
public final class SceneScrollRunnable implements Runnable {
    public final SceneEditorFragment fragment;
    public final int position;
    public final int kind;

    public SceneScrollRunnable(SceneEditorFragment fragment, int position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            ScenePanelBinding binding = fragment.editActivity.getViewBinding();
            binding.sceneRecyclerView.scrollToPosition(position);
            fragment.editActivity.updateCurrentSceneIndexText();
        }
    }
}
