/*
 * Runnable that carries one progress value and applies it to the activity's downloadDialog when
 * run.
 */
package com.torletro.videoaddesigner.activity;

/**
 * Posts a progress value to the download dialog.
 */
public class ProjectSelectionFrameRunnable implements Runnable
{
    public final ProjectSelectionActivity activity;
    public final long position;
    
    public ProjectSelectionFrameRunnable(final ProjectSelectionActivity activity, final long position) {
        this.activity = activity;
        this.position = position;
    }
    
    @Override
    public final void run() {
        // The long is narrowed to int. Values within int range pass unchanged; larger values wrap.
        this.activity.downloadDialog.setProgress((int)this.position);
    }
}
