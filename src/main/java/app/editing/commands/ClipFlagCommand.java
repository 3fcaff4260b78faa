/*
 * Applies or reverts a single on/off effect on a text clip as one undoable step. The three flags
 * choose which setter receives the stored value: the first true flag wins, and the outer shadow is
 * used when none is set. doCommand writes newValue and undoCommand writes oldValue through the
 * same branch. Both then resync the clip's title data, refresh and reselect the scene, and save
 * the project file.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipFlagCommand implements UndoRedoCommand {

    private final TextToolEditor editor;

    /**
     * When true, the border switch is the target and the other two flags are not consulted.
     */
    private final boolean primaryFlag;

    private final TextClip clip;

    private final int sceneIndex;

    private final boolean newValue;

    /**
     * Captured by the caller before the change; undo writes this back rather than negating
     * newValue, so both values must be supplied correctly.
     */
    private final boolean oldValue;

    private final boolean secondaryFlag;

    private final boolean tertiaryFlag;

    public ClipFlagCommand(
            TextToolEditor editor,
            boolean primaryFlag,
            TextClip clip,
            boolean newValue,
            boolean secondaryFlag,
            boolean tertiaryFlag,
            int sceneIndex,
            boolean oldValue
    ) {
        this.editor = editor;
        this.primaryFlag = primaryFlag;
        this.clip = clip;
        this.newValue = newValue;
        this.secondaryFlag = secondaryFlag;
        this.tertiaryFlag = tertiaryFlag;
        this.sceneIndex = sceneIndex;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        TextClip clip = this.clip;
        // Example: primaryFlag false, secondaryFlag true and tertiaryFlag true picks the second
        // border; hollow is reached only when the first two flags are false.
        if (primaryFlag) {
            clip.setBorderEnabled(newValue);
        } else if (secondaryFlag) {
            clip.setSecondBorderEnabled(newValue);
        } else if (tertiaryFlag) {
            clip.setHollowEnabled(newValue);
        } else {
            clip.setOuterShadowEnabled(newValue);
        }
        // The resync sits after the setter and before the refresh and save, so those steps see the
        // changed flag.
        clip.syncTitleData();
        editor.refreshScene(sceneIndex, false, true);
        editor.sceneProvider.getSceneEditor().selectScene(sceneIndex);
        ProjectManager.instance.saveProjectFile(editor.sceneProvider.getSceneEditor(), editor.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        // Mirrors doCommand branch for branch, so a given flag combination always targets the same
        // effect in both directions.
        TextClip clip = this.clip;
        if (primaryFlag) {
            clip.setBorderEnabled(oldValue);
        } else if (secondaryFlag) {
            clip.setSecondBorderEnabled(oldValue);
        } else if (tertiaryFlag) {
            clip.setHollowEnabled(oldValue);
        } else {
            clip.setOuterShadowEnabled(oldValue);
        }
        clip.syncTitleData();
        editor.refreshScene(sceneIndex, false, true);
        editor.sceneProvider.getSceneEditor().selectScene(sceneIndex);
        ProjectManager.instance.saveProjectFile(editor.sceneProvider.getSceneEditor(), editor.activityProvider.getActivity());
    }
}
