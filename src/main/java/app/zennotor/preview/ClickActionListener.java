/*
 * Click handler for two buttons of TrimPreviewFragment, chosen by kind. Kind 0 records the dragged
 * music start as an undo/redo command, saves the project and goes back. Any other kind re-applies
 * the start the fragment opened with and goes back without recording anything.
 */
package app.zennotor.preview;

import android.view.View;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;

public final class ClickActionListener implements View.OnClickListener {
    
    public final TrimPreviewFragment owner;
    public final int kind;

    public ClickActionListener(TrimPreviewFragment trimPreviewFragment, int i) {
        this.kind = i;
        this.owner = trimPreviewFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                TrimPreviewFragment trimPreviewFragment = this.owner;
                ScenePlayer.getInstance().pause();
                // The redo position is the dragged start (currentTimeUs) and the undo position is
                // the start read when the view was created (inTimeUs), so undo returns to the
                // original trim.
                UndoRedoManager.instance.addCommand(new ClipInsertCommand(
                        trimPreviewFragment,
                        trimPreviewFragment.sceneProvider.getSceneEditor().projectItem.getProject(),
                        trimPreviewFragment.filePath,
                        trimPreviewFragment.currentTimeUs,
                        trimPreviewFragment.inTimeUs
                ));
                trimPreviewFragment.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
                ProjectManager.instance.saveProjectFile(trimPreviewFragment.sceneProvider.getSceneEditor(), trimPreviewFragment.getActivity());
                // Leaving goes through the activity's back handling, the same call the back key
                // makes in KeyBackListener.
                trimPreviewFragment.requireActivity().onBackPressed();
                break;
            }
            default: {
                TrimPreviewFragment trimPreviewFragment2 = this.owner;
                // Re-applies the music clip at inTimeUs, which discards any drag made on the
                // timeline.
                trimPreviewFragment2.insertClip(trimPreviewFragment2.inTimeUs);
                trimPreviewFragment2.requireActivity().onBackPressed();
                break;
            }
        }
    }
}
