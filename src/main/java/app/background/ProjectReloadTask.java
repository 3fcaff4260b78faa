/*
 * Rescans projects on the calling thread and reports the refreshed list, read-only, to an optional
 * callback.
 */
package app.background;

import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.Collections;
import java.util.List;

import app.files.ResultCallback;

public class ProjectReloadTask implements Runnable {

    public final ProjectManager manager;
    public final ResultCallback callback;

    public ProjectReloadTask(ProjectManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Clearing projectList first makes the scan list the projects again instead of keeping the
        // old list.
        manager.projectList = null;
        ProjectManager.scanProjects(manager);

        // A null callback still performs the rescan. The reported list is read from
        // ProjectManager.instance.
        if (callback != null) {
            List result = Collections.unmodifiableList(ProjectManager.instance.projectList.items);
            callback.onSuccess(result);
        }
    }
}
