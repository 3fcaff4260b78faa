package app.pip;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.io.File;

/**
 * Format's answer (request 3001): the project in the ratio chosen in the preview ("project_item",
 * a copy under a name of its own). It is saved as a project and the editor opens it in place of
 * the open one, as a project path brought to the editor is opened.
 */
public class FormatResultAction extends ActivityResultAction {
    public final ToolListenerActivityProvider activityProvider;
    public final Intent data;

    public FormatResultAction(int requestCode, @Nullable Intent data, ToolListenerSceneProvider sceneProvider, ToolListenerActivityProvider activityProvider) {
        this.data = data;
        this.activityProvider = activityProvider;
    }

    @Override
    public void run() {
        Activity activity = activityProvider.getActivity();
        ProjectItem projectItem = ProjectItem.fromADDProjectString(data.getStringExtra("project_item"));
        projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(new SceneEditor(projectItem, null), activity);
        // The editor made anew opens the intent's project path (a template's editor keeps its
        // template extras, which a project path goes before).
        activity.getIntent().putExtra("com.torletro.vad.PROJECT_PATH",
                new File(ProjectManager.instance.getProjectPath(projectItem), "project.json").getPath());
        activity.recreate();
    }
}
