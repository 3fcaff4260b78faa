/*
 * Activity result action that, for each scene, restores the default logo and, when the scene
 * player has a project loaded, removes the shared watermark clip from that scene. After the loop
 * it clears the dirty flag of a lone scene and recompiles the player once. Every step fetches the
 * scene editor again from the provider.
 */
package app.pip;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

/**
 * Activity result action to clear scene items such as the logo and the watermark.
 */
public class ClearScenesTask extends ActivityResultAction {
    @NonNull
    public final ToolListenerSceneProvider sceneProvider;
    @NonNull
    public final ToolListenerActivityProvider activityProvider;

    public ClearScenesTask(int requestCode,
                           @Nullable Intent data,
                           @NonNull ToolListenerSceneProvider sceneProvider,
                           @NonNull ToolListenerActivityProvider activityProvider) {
        this.sceneProvider = sceneProvider;
        this.activityProvider = activityProvider;
    }

    @Override
    public void run() {
        final SceneEditor sceneEditor = sceneProvider.getSceneEditor();
        // The scene count is read again on each pass, so the bound follows the editor's current
        // state.
        for (int i = 0; i < sceneEditor.getSceneCount(); i++) {
            sceneProvider.getSceneEditor().showDefaultLogo(i);
            final SceneEditor currentEditor = sceneProvider.getSceneEditor();
            // Remove the watermark clip from this scene when a project is loaded
            if (com.torletro.videoaddesigner.ScenePlayer.ScenePlayer.getInstance().getProjectItem() != null) {
                final MovieEffectClip watermark = currentEditor.watermarkItem;
                // findItemIndexInScene returns null when scene i does not hold the watermark, so
                // removal and the flag reset happen only for scenes that hold it; watermarkAdded
                // is one flag on the editor, shared by all scenes.
                if (currentEditor.findItemIndexInScene(watermark, i) != null) {
                    currentEditor.removeSubItem(watermark, i);
                    currentEditor.watermarkAdded = false;
                }
            }
        }
        // Only a single-scene project has scene 0 marked clean; with several scenes the dirty
        // flags are left as they are.
        if (sceneEditor.getSceneCount() == 1) sceneEditor.markSceneDirty(0, false);
        // One recompile after all scenes have changed, rather than one per scene.
        sceneProvider.getScenePlayer().refreshWithReCompile();
    }
}
