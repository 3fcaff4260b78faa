package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable text edit of a title. The clip's extra info and whether its text came from the AI text
 * tool (zenvino) are kept so that undo gives the title back its AI mark as it was.
 */
public class AIZenvinoCommand implements UndoRedoCommand
{
    public final TextToolEditor context;
    public final ExtraProjectInfo.ClipExtraInfo info;
    public final boolean refresh;
    public final TextClip clip;
    public final String oldText;
    public final int sceneIndex;
    public final boolean zenvino;
    public final String text;

    public AIZenvinoCommand(TextToolEditor context, ExtraProjectInfo.ClipExtraInfo info, boolean refresh,
                            TextClip clip, String text, int sceneIndex, boolean zenvino, String oldText)
    {
        this.context = context;
        this.info = info;
        this.refresh = refresh;
        this.clip = clip;
        this.oldText = oldText;
        this.sceneIndex = sceneIndex;
        this.zenvino = zenvino;
        this.text = text;
    }

    @Override
    public final void doCommand()
    {
        // Text from the AI text page (refresh set) marks the clip as AI text; undo restores the mark.
        if (info != null && refresh) {
            info.setIsAIZenvino(true);
        }
        context.applyText(clip, text, sceneIndex, refresh);
        save();
    }

    @Override
    public final void undoCommand()
    {
        context.applyText(clip, oldText, sceneIndex, refresh);
        if (info != null) {
            info.setIsAIZenvino(zenvino);
        }
        save();
    }

    private void save()
    {
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
