/*
 * Undoable command that sets one layer's font color on a motion-graphics clip from a packed color
 * int. Both directions split the int into red, green, and blue and pass those to setFontColor.
 * They then refresh the scene through the listener, mark it modified, and save the project.
 */
package app.editing.commands;

import android.graphics.Color;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ColorChangeCommand implements UndoRedoCommand
{
    public final MotionGraphicsTextToolListenerImp context;
    public final MotionGraphicsClip clip;
    public final int layerIndex;
    /**
     * Packed color int whose red, green, and blue channels are read with android.graphics.Color;
     * the alpha channel is not used.
     */
    public final int colorDo;
    public final int sceneIndex;
    public final int colorUndo;

    public ColorChangeCommand(MotionGraphicsTextToolListenerImp context, MotionGraphicsClip clip, int layerIndex, int colorDo, int sceneIndex, int colorUndo)
    {
        this.context = context;
        this.clip = clip;
        this.layerIndex = layerIndex;
        this.colorDo = colorDo;
        this.sceneIndex = sceneIndex;
        this.colorUndo = colorUndo;
    }

    @Override
    public final void doCommand()
    {
        // For example, 0xFF336699 splits into red 51, green 102, and blue 153, and those three
        // values are what setFontColor receives.
        int red = Color.red(colorDo);
        int green = Color.green(colorDo);
        int blue = Color.blue(colorDo);
        clip.setFontColor(layerIndex, red, green, blue);

        // The refresh runs after the clip is changed, so it reflects the new color. Its second and
        // third flags are false and true in both directions.
        context.refreshScene(sceneIndex, false, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Called after clip effects was changed.
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        // The same channel split is applied to colorUndo. Any alpha difference between colorDo and
        // colorUndo has no effect.
        int red = Color.red(colorUndo);
        int green = Color.green(colorUndo);
        int blue = Color.blue(colorUndo);
        clip.setFontColor(layerIndex, red, green, blue);

        context.refreshScene(sceneIndex, false, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Called after clip effects was changed.
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
