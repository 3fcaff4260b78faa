/*
 * Undoable command that swaps a motion-graphics clip's font between two FontItem models. Each
 * direction first records the font's premium flag on the clip's extra info, then applies the font
 * through the static applyFont helper. After that it marks the scene modified and saves the
 * project. If the clip, the relevant font model, or clipInfo is null, the method returns at once
 * and nothing is changed, flagged, or saved.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class FontChangeCommand implements UndoRedoCommand
{

    public final MotionGraphicsTextToolListenerImp context;
    public final MotionGraphicsClip clip;
    /**
     * Font applied by doCommand. undoFontModel holds the font that undoCommand restores.
     */
    public final FontItem fontModel;
    public final ExtraProjectInfo.ClipExtraInfo clipInfo;
    /**
     * Position of the clip passed to applyFont; the scene is addressed separately by sceneIndex.
     */
    public final int clipIndex;
    public final int sceneIndex;
    public final FontItem undoFontModel;

    public FontChangeCommand(MotionGraphicsTextToolListenerImp context, MotionGraphicsClip clip, FontItem fontModel, ExtraProjectInfo.ClipExtraInfo clipInfo, int clipIndex, int sceneIndex, FontItem undoFontModel)
    {
        this.context = context;
        this.clip = clip;
        this.fontModel = fontModel;
        this.clipInfo = clipInfo;
        this.clipIndex = clipIndex;
        this.sceneIndex = sceneIndex;
        this.undoFontModel = undoFontModel;
    }

    @Override
    public final void doCommand()
    {
        // Each guard returns silently. When fontModel is null, for example, the premium flag, the
        // font, and the saved file all stay as they were.
        if (this.clip == null) return;
        if (this.fontModel == null) return;
        if (this.clipInfo == null) return;
        // The premium flag is written before the font is applied, so clipInfo already matches the
        // new font when the project is saved below.
        this.clipInfo.setPremiumFont(fontModel.variable);
        MotionGraphicsTextToolListenerImp.applyFont(context,
                clip, clipIndex,
                fontModel,
                sceneIndex);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Called after clip effects was changed.
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        if (this.clip == null) return;
        // Undo checks undoFontModel instead of fontModel, so a null prior font makes undo a no-op
        // even when doCommand worked.
        if (this.undoFontModel == null) return;
        if (this.clipInfo == null) return;
        // Restores the premium flag of the earlier font, keeping clipInfo consistent with the font
        // put back.
        this.clipInfo.setPremiumFont(undoFontModel.variable);
        MotionGraphicsTextToolListenerImp.applyFont(context,
                clip, clipIndex,
                undoFontModel,
                sceneIndex);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Called after clip effects was changed.
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
