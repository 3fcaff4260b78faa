/*
 * Applies or reverts a clip's spacing range as one undoable step through the editor's
 * applySpacing. doCommand passes startValue then endValue, and undoCommand passes them swapped,
 * with the same keyframe map, scene index and flags. Each direction then reselects the scene and
 * saves the project file.
 */
package app.editing.commands;

import androidx.annotation.Nullable;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.SortedMap;

public class ClipRangeCommand implements UndoRedoCommand {

    private final TextToolEditor editor;

    private final MovieEffectClip clip;

    private final float startValue;

    private final float endValue;

    /**
     * May be null; the same reference is handed to applySpacing in both directions.
     */
    @Nullable
    private final SortedMap keyframes;

    private final int sceneIndex;

    public ClipRangeCommand(
            TextToolEditor editor,
            MovieEffectClip clip,
            float startValue,
            float endValue,
            @Nullable SortedMap keyframes,
            int sceneIndex
    ) {
        this.editor = editor;
        this.clip = clip;
        this.startValue = startValue;
        this.endValue = endValue;
        this.keyframes = keyframes;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void doCommand() {
        editor.applySpacing(clip, false, startValue, endValue, keyframes, sceneIndex, true);
        editor.sceneProvider.getSceneEditor().selectScene(sceneIndex);
        ProjectManager.instance.saveProjectFile(editor.sceneProvider.getSceneEditor(), editor.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        // Only the two values trade places here; how keyframes are treated on the way back is left
        // entirely to applySpacing.
        editor.applySpacing(clip, false, endValue, startValue, keyframes, sceneIndex, true);
        editor.sceneProvider.getSceneEditor().selectScene(sceneIndex);
        ProjectManager.instance.saveProjectFile(editor.sceneProvider.getSceneEditor(), editor.activityProvider.getActivity());
    }
}
