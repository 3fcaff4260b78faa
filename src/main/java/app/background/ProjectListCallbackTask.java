/*
 * Hands the singleton project manager's current project list to a callback as a read-only view.
 */
package app.background;

import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.Collections;
import java.util.List;

import app.files.ResultCallback;

public class ProjectListCallbackTask implements Runnable {

    public final ResultCallback callback;

    public ProjectListCallbackTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Needs projectList to be filled by an earlier scan, and the view reflects later changes
        // to items.
        List result = Collections.unmodifiableList(ProjectManager.instance.projectList.items);
        callback.onSuccess(result);
    }
}
