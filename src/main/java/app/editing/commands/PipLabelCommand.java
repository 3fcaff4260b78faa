/*
 * Sets or reverts a picture-in-picture clip's in-animation, named by a string, as one undoable
 * step. doCommand applies newText and undoCommand applies oldText, each with the fixed 1500000L
 * first argument. Both then refresh the owner's scene through its static helper and save the
 * project file.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public final class PipLabelCommand implements UndoRedoCommand {

    private final PiPAnimationToolListenerImpl owner;

    private final TimelinePiPClip clip;

    private final String oldText;

    private final String newText;

    public PipLabelCommand(TimelinePiPClip clip, String oldText, PiPAnimationToolListenerImpl owner, String newText) {
        this.clip = clip;
        this.oldText = oldText;
        this.owner = owner;
        this.newText = newText;
    }

    @Override
    public void doCommand() {
        // Undo passes the same 1500000L constant, so only the animation name differs between the
        // two directions.
        clip.setAnimationIn(1500000L, newText);
        PiPAnimationToolListenerImpl.refreshScene(owner);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        clip.setAnimationIn(1500000L, oldText);
        PiPAnimationToolListenerImpl.refreshScene(owner);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
    }
}
