/*
 * Undoes and redoes a change to one title's text together with its AI zenvino flag. undoCommand
 * always writes the flag back to its value before the edit, while doCommand only ever sets it to
 * true. Each direction recompiles the scene and refreshes its thumbnail through the owner. It then
 * marks the scene modified and saves the project file, in that order.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undo command for one title's text and its AI zenvino flag. Both directions reload the scene,
 * mark it modified and save the project.
 */
public class RenderModes implements UndoRedoCommand
{
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;
    public final MotionGraphicsTextToolListenerImp owner;
    /**
     * When false, doCommand leaves the flag as it finds it instead of clearing it.
     */
    public final boolean aiZenvinoOnRedo;
    public final MotionGraphicsClip clip;
    public final int textIndex;
    public final String newText;
    public final int sceneIndex;
    /**
     * Captured by the caller before the edit; a missing extra info counts as false.
     */
    public final boolean aiZenvinoBefore;
    public final String oldText;

    public RenderModes(MotionGraphicsTextToolListenerImp owner, ExtraProjectInfo.ClipExtraInfo clipExtraInfo, boolean aiZenvinoOnRedo, MotionGraphicsClip clip, int textIndex, String newText, int sceneIndex, boolean aiZenvinoBefore, String oldText) {
        this.owner = owner;
        this.clipExtraInfo = clipExtraInfo;
        this.aiZenvinoOnRedo = aiZenvinoOnRedo;
        this.clip = clip;
        this.textIndex = textIndex;
        this.newText = newText;
        this.sceneIndex = sceneIndex;
        this.aiZenvinoBefore = aiZenvinoBefore;
        this.oldText = oldText;
    }

    @Override
    public void undoCommand()
    {
        // A null extra info skips the flag, but the text is still restored.
        if(clipExtraInfo != null)
            clipExtraInfo.setIsAIZenvino(aiZenvinoBefore);
        // blank text falls back to the hint text
        String text = oldText == null || oldText.replaceAll("\r\n|\r|\n", "").isEmpty() ? App.appResources().getString(R.string.mgt_panel_edit_text_hint) : oldText;
        clip.setText(textIndex, text);

        owner.refreshScene(sceneIndex, true, true);
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
    }

    @Override
    public void doCommand()
    {
        // The flag can only be turned on here, so redoing an edit with aiZenvinoOnRedo false
        // leaves it as undo or other code left it.
        if(clipExtraInfo != null && aiZenvinoOnRedo)
            clipExtraInfo.setIsAIZenvino(true);
        // blank text falls back to the hint text
        String text = newText == null || newText.replaceAll("\r\n|\r|\n", "").isEmpty() ? App.appResources().getString(R.string.mgt_panel_edit_text_hint) : newText;
        clip.setText(textIndex, text);

        // seek is true, so the player recompiles for the new text before the scene is marked
        // modified and the project saved.
        owner.refreshScene(sceneIndex, true, true);
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
    }
}
