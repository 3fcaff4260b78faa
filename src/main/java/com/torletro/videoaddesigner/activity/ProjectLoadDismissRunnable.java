/*
 * Dismisses the download dialog of the ProjectLoadRunnable's activity, then opens the project with
 * that runnable's path and item. dismissAllowingStateLoss does not throw if the activity state was
 * already saved.
 */
package com.torletro.videoaddesigner.activity;

public class ProjectLoadDismissRunnable implements Runnable {
    public final ProjectLoadRunnable projectLoadRunnable;

    public ProjectLoadDismissRunnable(ProjectLoadRunnable projectLoadRunnable) {
        this.projectLoadRunnable = projectLoadRunnable;
    }

    @Override
    public void run() {
        ProjectLoadRunnable load = this.projectLoadRunnable;
        load.activity.downloadDialog.dismissAllowingStateLoss();
        load.activity.openProject(load.path, load.item);
    }
}
