package app.scene.timeline;

import androidx.fragment.app.Fragment;

import app.binding.ScenePanelBinding;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;

/**
 * The scene editor panel of the edit screen: its scene list is scene_panel's sceneRecyclerView,
 * reached through the edit screen it works for (editActivity).
 */
public class SceneEditorFragment extends Fragment {
    public ToolListenerActivityProvider<ScenePanelBinding> editActivity;
}
