/*
 * Undoable insertion of a clip into a scene's sub-item layers. doCommand first copies the layer
 * map from rebuildSubItems into savedSubItems, then adds the clip, refreshes and, when the
 * activity implements SceneItemSelectedInterface, selects the new clip; undoCommand removes the
 * clip and restores the layers from that copy.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.HashMap;

import app.pip.SceneEditor;

public class AddSceneItemCommand implements UndoRedoCommand {

    public final PeldeTixListenerImp owner;

    public final SceneEditor sceneEditor;
    public final int sceneIndex;
    /**
     * Caller-supplied map that doCommand fills, keyed by layer index; entries are only put, so a
     * repeated key keeps the latest clip and earlier keys stay.
     */
    public final HashMap<Integer, MovieEffectClip> savedSubItems;
    public final MovieEffectClip clip;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;

    public AddSceneItemCommand(PeldeTixListenerImp owner, SceneEditor sceneEditor, int sceneIndex, HashMap<Integer, MovieEffectClip> savedSubItems, MovieEffectClip clip, ExtraProjectInfo.ClipExtraInfo clipExtraInfo) {
        this.owner = owner;

        this.sceneEditor = sceneEditor;
        this.sceneIndex = sceneIndex;
        this.savedSubItems = savedSubItems;
        this.clip = clip;
        this.clipExtraInfo = clipExtraInfo;
    }

    /**
     * Shared by both directions: refreshes playback, marks the scene modified, then saves through
     * ProjectManager with the current activity.
     */
    public final void refreshScene(){
        owner.updateScenePlayback(sceneIndex, true, true);
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
    }

    @Override
    public final void doCommand() {
        HashMap<Integer, MovieEffectClip> subItems = sceneEditor.rebuildSubItems(sceneIndex);
        for(int piInfoIndex : subItems.keySet()){
            MovieEffectClip clip = subItems.get(piInfoIndex);
            savedSubItems.put(piInfoIndex, clip);
        }
        sceneEditor.addSubItem(sceneIndex, clip, clipExtraInfo, null, true);

        refreshScene();
        if(owner.activityProvider.getActivity() instanceof SceneItemSelectedInterface){
            ((SceneItemSelectedInterface) owner.activityProvider.getActivity()).itemInSceneSelected(clip, -1);
        }
    }

    @Override
    public final void undoCommand() {
        sceneEditor.removeSubItem(clip, sceneIndex);
        // Runs after the removal so the restored layers match the snapshot taken before the add.
        sceneEditor.restoreSubItemLayers(sceneIndex, savedSubItems);

        refreshScene();
    }

}
