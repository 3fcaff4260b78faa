/*
 * Runnable that switches a ProjectSelectionActivity into TemplateMode when run.
 */
package com.torletro.videoaddesigner.activity;

public class DeleteConfirmCallback implements Runnable
{
    public final ProjectSelectionActivity activity;
    
    public DeleteConfirmCallback(final ProjectSelectionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        final ProjectSelectionActivity activity = this.activity;
        // The mode switch happens only while all three checks pass; once the activity is stopped,
        // or its fragment manager is destroyed or has saved state, the run does nothing.
        if (!activity.isStopped && !activity.getSupportFragmentManager().isDestroyed() && !activity.getSupportFragmentManager().isStateSaved()) {
            activity.setMode(ProjectSelectionActivity.ProjectSelectionMode.TemplateMode);
        }
    }
}
