package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.toolfragment.textool.TextAnimationToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Applies the text animation tool's picks to the text clip it edits: the in and out animations,
 * each with its share of the clip's length, and the loop animation. Each pick is one undoable
 * change; the scene is recompiled after it and the project saved.
 */
public class TextAnimationToolHandler implements TextAnimationToolSubFragment.TextAnimationToolListener {
    public final ToolListenerActivityProvider activityProvider;
    public final ToolListenerSceneProvider sceneProvider;
    /** The text clip the tool shows; null once the tool is closed. */
    public MovieEffectClip timelineUnit;
    /** The scene that was current when the tool opened. */
    private int sceneIndex;

    public TextAnimationToolHandler(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    /** The title's motions are built when the scene compiles, so the scene is recompiled. */
    public static void refreshScenePlayer(TextAnimationToolHandler handler) {
        handler.sceneProvider.getScenePlayer().refreshWithReCompile();
        handler.sceneProvider.getSceneEditor().markSceneDirty(handler.sceneIndex, true);
    }

    @Override
    public void onFragmentCreated(MovieEffectClip timelineUnit) {
        this.timelineUnit = timelineUnit;
        sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
    }

    @Override
    public void onFragmentDestroy() {
        timelineUnit = null;
    }

    @Override
    public void onTimelineUnitUpdated(MovieEffectClip timelineUnit) {
        this.timelineUnit = timelineUnit;
    }

    @Override
    public void onInAnimationChanged(MovieEffectClip timelineUnit, String newAnimation, float duration) {
        if (timelineUnit == null || !(timelineUnit.getTimelineClip() instanceof TextClip)) return;
        TextClip clip = (TextClip) timelineUnit.getTimelineClip();
        addMotionCommand(clip, newAnimation, duration, clip.getEndingMotionPath(), clip.getEndingMotionDuration());
    }

    @Override
    public void onOutAnimationChanged(MovieEffectClip timelineUnit, String newAnimation, float duration) {
        if (timelineUnit == null || !(timelineUnit.getTimelineClip() instanceof TextClip)) return;
        TextClip clip = (TextClip) timelineUnit.getTimelineClip();
        addMotionCommand(clip, clip.getStartingMotionPath(), clip.getStartingMotionDuration(), newAnimation, duration);
    }

    @Override
    public void onLoopAnimationChanged(MovieEffectClip timelineUnit, String newAnimation) {
        if (timelineUnit == null || !(timelineUnit.getTimelineClip() instanceof TextClip)) return;
        TextClip clip = (TextClip) timelineUnit.getTimelineClip();
        LoopAnimationCommand command = new LoopAnimationCommand(clip, clip.getLoopingMotionPath(),
                clip.getLoopingMotionDuration(), this, newAnimation);
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }

    public void updatePremiumUsage() {
        activityProvider.updatePremiumContentUsedView();
    }

    /**
     * Sets the in and out motions (which turns the loop off); undo puts every motion setting of the
     * clip back as it was.
     */
    private void addMotionCommand(final TextClip clip, final String inPath, final float inDuration,
                                  final String outPath, final float outDuration) {
        final String oldIn = clip.getStartingMotionPath();
        final float oldInDuration = clip.getStartingMotionDuration();
        final String oldOut = clip.getEndingMotionPath();
        final float oldOutDuration = clip.getEndingMotionDuration();
        final String oldLoop = clip.getLoopingMotionPath();
        final long oldLoopDuration = clip.getLoopingMotionDuration();
        final float oldGlobalStart = clip.getGlobalMotionStart();
        final float oldGlobalEnd = clip.getGlobalMotionEnd();
        UndoRedoCommand command = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                clip.setStartingAndEndingMotion(inPath, inDuration, outPath, outDuration);
                refreshScenePlayer(TextAnimationToolHandler.this);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                clip.setMotion(oldIn, oldInDuration, oldOut, oldOutDuration, oldLoop, oldLoopDuration,
                        oldGlobalStart, oldGlobalEnd);
                refreshScenePlayer(TextAnimationToolHandler.this);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
        };
        command.doCommand();
        UndoRedoManager.instance.addCommand(command);
    }
}
