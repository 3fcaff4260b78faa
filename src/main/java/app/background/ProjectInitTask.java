package app.background;

import android.util.Log;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import app.log.LogHelper;

/**
 * Loads projects after the GL effect engine has initialized. It returns false and clears
 * projectList (so a later scan lists the projects again) if loading throws.
 */
public class ProjectInitTask implements Callable<Boolean> {

    public final ProjectManager manager;

    public ProjectInitTask(ProjectManager manager) {
        this.manager = manager;
    }

    @Override
    public final Boolean call() {
        try {
            // wait for the GL effect engine to finish initializing
            try {
                if (!GLFXManager.initialized) {
                    Future initTask = GLFXManager.initTask;
                    if (initTask != null) {
                        ((Boolean) initTask.get()).booleanValue();
                    }
                }
            } catch (Exception e) {
                Log.d("GLFXManager", "init fail | error:" + e);
            }
            ProjectManager.scanProjects(manager);
            return true;
        } catch (Exception ex) {
            LogHelper.errorWithThrowable("ProjectManager", "Cannot initialize", ex);
        }
        manager.projectList = null;
        return false;
    }
}
